/*
 * Finds markable locations near a point by widening the search until something turns up, then
 * emits them with distances as one WidenSearchResult. subscribe first asks for poses within 0.15,
 * then for groups and poses at each radius in searchRadii in turn, and stops at the first
 * non-empty list. Both fetch helpers swallow their own exceptions and return an empty list, so a
 * failed call looks the same as no results and the search simply moves on to the next radius.
 */
package group.flowbird.mpp.map.observables

import android.util.Log

import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.map.DistanceLatLonListGenerator
import group.flowbird.mpp.model.pojo.map.Doc
import group.flowbird.mpp.model.pojo.map.LatLon
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.rest.Rest

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class WidenMarkerableSearchObservableOnSubscribe(private val coordinates: LatLng,
												 private val needToCalcDistance: Boolean = true): ObservableOnSubscribe<WidenSearchResult> {
	companion object {
		private val tag = WidenMarkerableSearchObservableOnSubscribe::class.java.simpleName
		/**
		 * Radii tried in order after the initial 0.15 poses search; the same argument is passed as
		 * radiusKiloMeters in PndObservableOnSubscribe.
		 */
		private val searchRadii = arrayListOf(1f, 50f)
	}

	/**
	 * Copies each Doc into a Pos, using tariffDetails whenever tariff is empty, so the result
	 * keeps the input order and size.
	 */
	private fun convertDocs(poses: List<Doc>): List<LatLon> {
        val latLons = ArrayList<LatLon>()
        poses.forEach {
            latLons.add(Pos(it.id, it.label, it.posNumber, it.category, it.color,
                    it.latitude, it.longitude, it.imperialUnits, it.payBySpace, it.startStop, it.zoneNumber, it.platform,
                    it.tariff.ifEmpty { it.tariffDetails }, it.alternateName))
        }
        return latLons
	}

	private fun fetchGroupsAndPoses(searchRadius: Float, coordinates: LatLng): List<LatLon> {
        try {
            Rest.getLatLonGroupsAndPoses(searchRadius,
                    coordinates.latitude, coordinates.longitude)
                    .execute().body()?.let {
                        val groupsAndPoses = ArrayList<LatLon>()
                        it.latLonGroups?.let { groups -> groupsAndPoses.addAll(groups) }
                        it.poses?.let { poses -> groupsAndPoses.addAll(poses) }
                        return groupsAndPoses
                    }
        } catch (e: Exception) {
            Log.e(tag, e.message)
        }
        return emptyList()
	}

	private fun fetchPoses(searchRadius: Float, coordinates: LatLng): List<LatLon> {
        try {
            Rest.getPoses(searchRadius,
                    coordinates.latitude, coordinates.longitude)
                    .execute().body()?.let {
                        val latLons = ArrayList<LatLon>()
                        val docs = it.response.docs
                        latLons.addAll(convertDocs(docs))
                        return latLons
                    }
        } catch (e: Exception) {
            Log.e(tag, e.message)
        }
        return emptyList()
	}

	// Searches poses close by first, then groups and poses over growing radii until something is found.
	override fun subscribe(emitter: ObservableEmitter<WidenSearchResult>) {
        try {
            try {
                var foundedLatLons: List<LatLon>
                // Records which radius produced the result: with 0.15 empty, 1 empty and 50
                // non-empty it ends as 50; if every search is empty it also ends as 50, with an
                // empty list.
                var lastSearchRadius = 0.15f
                foundedLatLons = fetchPoses(0.15f, coordinates)
                if (foundedLatLons.isEmpty()) {
                    for (searchRadius in searchRadii) {
                        lastSearchRadius = searchRadius
                        foundedLatLons = fetchGroupsAndPoses(searchRadius, coordinates)
                        if (foundedLatLons.isNotEmpty()) {
                            break
                        }
                    }
                }
                // Passing null instead of the coordinates is how the distance calculation is
                // switched off when needToCalcDistance is false.
                val foundedMarkerables = DistanceLatLonListGenerator.generateDistancePndListWithDistance(
                        if (needToCalcDistance) {
                            coordinates
                        } else {
                            null
                        }, foundedLatLons)

                emitter.onNext(WidenSearchResult(lastSearchRadius, foundedMarkerables))
                emitter.onComplete()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Unlike the fetch helpers, errors raised here, such as in the distance step, reach
            // subscribers through onError.
            emitter.onError(t)
        }
	}

}
