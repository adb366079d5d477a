package group.flowbird.mpp.fragments.more

import io.reactivex.functions.Consumer

/**
 * Error callback for MoreStaticListFragment: it casts the emitted value to Throwable and passes it
 * to the fragment's failure message.
 */
class MoreErrorConsumer<T>(// Fragment attached to this consumer
        private val moreFragment: MoreStaticListFragment) : Consumer<T> {

    override fun accept(t: T) {
        moreFragment.displayFailResponseErrorMessage(t as Throwable)
    }

}
