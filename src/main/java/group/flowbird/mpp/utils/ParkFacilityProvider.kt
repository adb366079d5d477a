/*
 * Downloads the park-facility list over REST once, serializes it into a private app file and
 * stores the largest radius in shared preferences. The lookups read that file back on every call.
 * init has to succeed before the lookups find anything, because readParkFacilityList returns an
 * empty list when the file can't be read. initialized turns true only after a non-null body has
 * been saved, so a failed request or an empty body leaves init able to run again.
 */
package group.flowbird.mpp.utils

import android.content.Context
import android.location.Location
import android.util.Log
import androidx.core.content.edit
import com.google.android.gms.maps.model.LatLng
import group.flowbird.mpp.Constants
import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.rest.Rest
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ParkFacilityProvider(private val context: Context) {

   /**
    * onInitialized fires after the list is saved, and onInitializationFailed fires only on a
    * network failure. A response with a null body triggers neither.
    */
   interface ParkFacilityCallback {
        fun onInitialized()
        fun onInitializationFailed()
    }

    private var initialized = false



    /** Stores [parkFacilities] and remembers their biggest radius. */
    private fun saveParkFacilities(parkFacilities: List<ParkFacility>) {
        // An empty list writes nothing, so any earlier file and radius stay in place.
        if (parkFacilities.isNotEmpty()) {
            // The stored radius is never below 1f; radii of 0.4 and 0.7 store 1.0.
            val biggestRadius = maxOf(
                parkFacilities.maxByOrNull { it.radius }?.radius ?: 1f,
                1f
            )
            context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE).edit {
                putFloat(BIGGEST_SAVED_PARK_FACILITY_RADIUS_KM_PREF_KEY, biggestRadius)
            }
            // This file name must match the one in readParkFacilityList; each save replaces the
            // whole list.
            context.openFileOutput("com.parkeon-mpp.androidapp.cities", Context.MODE_PRIVATE).use { fileStream ->
                ObjectOutputStream(fileStream).use { it.writeObject(parkFacilities) }
            }
        }
    }

    /**
     * Needs a non-empty cached list, because parkFacilities[0] throws otherwise. Because the test
     * is <=, a tie goes to the later facility in the list.
     */
    fun getParFacilityBeside(userLocation: LatLng) : ParkFacility {
        val parkFacilities = readParkFacilityList()
        var result = parkFacilities[0]
        var result_proximity: Int? = null
        // distanceBetween puts the distance in meters into element 0, which is truncated to whole
        // meters; the other two elements receive bearings.
        val distance = FloatArray(3)
        for (parkFacility in parkFacilities) {
            Location.distanceBetween(userLocation.latitude, userLocation.longitude, parkFacility.latitude, parkFacility.longitude, distance)
            val proximity = distance.first().toInt()
            if (result_proximity == null || proximity <= result_proximity) {
                result_proximity = proximity
                result = parkFacility
            }
        }
        return result
    }

    /**
     * Returns the first facility in file order whose id is contained in the area's id, or null
     * when none matches.
     */
    fun getParkFacilityByArea(area: Area) : ParkFacility? {
        for (parkFacility in readParkFacilityList()) {
            if (area.id.contains(parkFacility.id)) {
                return parkFacility
            }
        }
        return null
    }

    /** @param callback will be called on initialized */
    fun init(callback: ParkFacilityCallback? = null) {
        // The guard only blocks calls after a success; calls made before the first response
        // arrives each send their own request.
        if (!initialized) {
            val parkFacilitiesCall = Rest.getParkFacilities()
            parkFacilitiesCall.enqueue(object : Callback<List<ParkFacility>> {
                override fun onResponse(call: Call<List<ParkFacility>>, response: Response<List<ParkFacility>>) {
                    // A null body returns early, without saving, setting initialized or calling
                    // the callback.
                    val parkFacilities = response.body() ?: return
                    saveParkFacilities(parkFacilities)
                    initialized = true
                    callback?.onInitialized()
                }

                override fun onFailure(call: Call<List<ParkFacility>>, t: Throwable) {
                    Log.e(logTag, t.message)
                    callback?.onInitializationFailed()
                }
            })
        }
    }

    val isInitialized get() = initialized

    @Suppress("UNCHECKED_CAST")
    fun readParkFacilityList(): List<ParkFacility> =
        try {
            // The object is cast unchecked to a list, so a file holding some other type makes this
            // throw, and the generic catch then reports it.
            context.openFileInput("com.parkeon-mpp.androidapp.cities").use { fileStream ->
                ObjectInputStream(fileStream).use { it.readObject() as List<ParkFacility> }
            }
        } catch(ex: NullPointerException) {
            BkLog.e(logTag, "Make sure that ParkFacilityProvider was initialized")
            listOf()
        } catch (ex: Exception) {
            BkLog.e(logTag, "Reading file issue", ex)
            CrashlyticsManager.report(ex)
            listOf()
        }

    companion object {
        private val logTag: String = ParkFacilityProvider::class.java.canonicalName
        /**
         * The key is public so other code can read the radius stored by saveParkFacilities.
         */
        const val BIGGEST_SAVED_PARK_FACILITY_RADIUS_KM_PREF_KEY = "biggest_park_facility_radius_km_pref_key"
    }
}
