/*
 * Error handler for an RxJava subscription: it disposes any Disposable held in the shared
 * reference, then logs the throwable's message and stack trace.
 */
package group.flowbird.mpp.fragments.offstreet

import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class MapErrorLogConsumer(private val disposableRef: Ref.ObjectRef<Disposable?>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        disposableRef.element?.dispose()
        Log.e("OffStreetReservationMap", t.message, t)
    }
}
