/*
 * Rx success callback that takes the list of recent searches, disposes the subscription kept in
 * the shared ref, and stores the list in the reservation repository. It then asks the fragment to
 * save the recent search and open the map.
 */
package group.flowbird.mpp.fragments.offstreet

import com.google.android.libraries.places.api.model.AutocompletePrediction
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.db.entities.HistorySearches
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class RecentsConsumer(
        private val fragment: OffStreetReservationSearchFragment,
        private val disposableRef: Ref.ObjectRef<Disposable?>,
        private val activity: NoTitleActivity,
        private val searchText: String,
        private val prediction: AutocompletePrediction) : Consumer<Any> {


    override fun accept(o: Any) {
        // Only the List type is checked at runtime; the element type is erased.
        val recents: List<HistorySearches> = o as List<HistorySearches>
        if (disposableRef.element != null ) {
            disposableRef.element!!.dispose()
        }
        fragment.getFlowbirdDBRepository().reservationRepo.recents = recents
        fragment.saveRecentAndOpenMap(activity, searchText, prediction)
    }
}
