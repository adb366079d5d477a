/*
 * Click handler for an RxJava stream of map objects: it disposes any subscription held in the
 * shared reference, then hands the clicked object to the fragment's onMapObjectClicked.
 */
package group.flowbird.mpp.fragments.offstreet

import group.flowbird.mpp.models.BaseGoogleMapObject
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class MapObjectClickConsumer(private val disposableRef: Ref.ObjectRef<Disposable?>, private val mapFragment: OffStreetReservationMapFragment, mapObjects: List<*>) : Consumer<BaseGoogleMapObject> {
    override fun accept(marker: BaseGoogleMapObject) {
        disposableRef.element?.dispose()
        mapFragment.onMapObjectClicked(marker)
    }
}
