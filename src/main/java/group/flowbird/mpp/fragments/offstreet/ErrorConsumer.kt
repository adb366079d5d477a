/*
 * Adapts an Rx error callback: the value is cast to Throwable and passed to the fragment's
 * doOnError, together with the Disposable the shared ref holds at the moment the error arrives.
 */
package group.flowbird.mpp.fragments.offstreet

import group.flowbird.mpp.activities.NoTitleActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class ErrorConsumer(
        private val fragment: OffStreetReservationSearchFragment,
        private val activity: NoTitleActivity,
        private val disposableRef: Ref.ObjectRef<Disposable?>) : Consumer<Any> {

    override fun accept(o: Any) {
        val e = o as Throwable
        fragment.doOnError(activity, e, disposableRef.element)
    }
}
