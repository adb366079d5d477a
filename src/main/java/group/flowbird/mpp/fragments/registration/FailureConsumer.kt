/*
 * Passes a Throwable from an RxJava stream to the fragment's error display; any other value throws
 * ClassCastException.
 */
package group.flowbird.mpp.fragments.registration

import io.reactivex.functions.Consumer

internal class FailureConsumer (private val fragment: AbstractRegistrationFragment) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        val throwable = o as Throwable
        fragment.displayFailResponseErrorMessage(throwable)
    }

}
