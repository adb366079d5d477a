/*
 * Turns one camera view into an RxJava Observable that makes a single blocking REST call for
 * groups and points around the view's centre and radius, and emits them merged into one list.
 */
package group.flowbird.mpp.map.observables

import group.flowbird.mpp.model.pojo.map.LatLon
import group.flowbird.mpp.rest.Rest

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.IOException

class PndObservableOnSubscribe(private val cameraVision: CameraCircleVision): ObservableOnSubscribe<List<LatLon>>{
	companion object {
		fun createObservable(cameraVision: CameraCircleVision): Observable<List<LatLon>> {
			return Observable.create(PndObservableOnSubscribe(cameraVision))
		}
	}

	@Throws(IOException::class)
	private fun fetchLatLons(cameraVision: CameraCircleVision): List<LatLon> {
		// execute() runs synchronously, so subscribing blocks the calling thread; a null body
		// gives an empty list, null groups or poses are skipped, and groups come before poses.
		val searchPosesGroupResult = Rest.getLatLonGroupsAndPoses(cameraVision.radiusKiloMeters,
				cameraVision.center.latitude, cameraVision.center.longitude).execute().body()
		return searchPosesGroupResult?.let{
			val combinedLatLons = ArrayList<LatLon>()
			val groups = searchPosesGroupResult.latLonGroups
			groups?.let { combinedLatLons.addAll(it) }
			val poses = searchPosesGroupResult.poses
			poses?.let { combinedLatLons.addAll(it) }
			combinedLatLons
		} ?: emptyList()
	}

	override fun subscribe(emitter: ObservableEmitter<List<LatLon>>) {
		try {
			try {
				emitter.onNext(fetchLatLons(cameraVision))
			} catch (e: InterruptedException) {
				Thread.currentThread().interrupt()
			}
		} catch (t: Throwable) {
			// Any failure, including IO, is printed and turned into an empty list, so subscribers
			// never receive onError from here.
			t.printStackTrace()
			emitter.onNext(emptyList())
		}
	}
}
