/*
 * Error callback for the country request: it casts the received value to Throwable and lets the
 * fragment display its failure message.
 */
package group.flowbird.mpp.fragments.more

import io.reactivex.functions.Consumer

class LegalInfoErrorConsumer<T>(// Fragment attached to this consumer
        private val legalInfoFragment: LegalInfoFragment) : Consumer<T> {

    override fun accept(t: T) {
        legalInfoFragment.displayFailResponseErrorMessage(t as Throwable)
    }

}
