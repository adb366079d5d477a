package group.flowbird.mpp.helpers

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.LocationBias
import com.google.android.libraries.places.api.model.LocationRestriction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.maps.android.SphericalUtil
import group.flowbird.mpp.R
import java.util.Locale
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This is the debounce wait in milliseconds before a prediction request is sent, giving newer
 * input time to cancel it.
 */
const val PREDICTION_REQUEST_DELAY_MS = 1500L

/**
 * Used to abstract client basic requirements
 */
class GooglePlacesApiHelper(val context: Context) {

    /**
     * This holds only the latest pending prediction job. Older jobs are cancelled before it is
     * replaced.
     */
    private var predictionJob: Job? = null

    private var placesClient: PlacesClient? = null

    /**
     * The client is created on first use, after init has had the chance to initialize Places.
     */
    private fun getPlacesClient(): PlacesClient {
        if (placesClient == null) {
            placesClient = Places.createClient(context)
        }
        return placesClient!!
    }

    private var placesSessionToken: AutocompleteSessionToken? = null

    interface OnAutocompleteSuccessListener {
        fun onSuccess(autocompletePredictions: List<AutocompletePrediction>)
    }

    interface OnCurrentPlaceFoundListener {
        fun onSuccess(placesLikelihoodPredictions: List<PlaceLikelihood>)
    }

    interface OnFetchPlaceResponseListener {
        fun onSuccess(place: Place)
    }

    interface OnFailureListener {
        fun onFailure(exception: Exception)
    }

    /**
     * Initialization happens once per process. A later instance keeps the locale and key from the
     * first one.
     */
    init {
        if (!Places.isInitialized()) {
            val key: String = context.getString(R.string.key_places_api)
            // Only initialize when a key is configured
            if (key.length > 0) {
                Places.initialize(context, key, Locale.getDefault())
            }
        }
    }

    fun fetchRequest(
        prediction: AutocompletePrediction,
        onSuccessListener: OnFetchPlaceResponseListener,
        onFailureListener: OnFailureListener? = null
    ) {
        getPlacesClient().fetchPlace(object : FetchPlaceRequest() {
            override fun getCancellationToken(): CancellationToken? {
                return null
            }

            // Only these fields are requested, so other getters of the returned Place are not
            // populated.
            override fun getPlaceFields(): MutableList<Place.Field>? {
                return mutableListOf(Place.Field.LAT_LNG, Place.Field.ADDRESS)
            }

            override fun getPlaceId(): String {
                return prediction.placeId
            }

            override fun getSessionToken(): AutocompleteSessionToken? {
                // The token is read when the request is built, so it belongs to the latest
                // prediction request rather than the one that produced this prediction.
                return this@GooglePlacesApiHelper.placesSessionToken
            }

        })
            .addOnFailureListener(object : com.google.android.gms.tasks.OnFailureListener {
                override fun onFailure(exception: Exception) {
                    // Without a failure listener, fetch errors are dropped.
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(exception)
                    }
                }
            })
            .addOnSuccessListener(object : OnSuccessListener<FetchPlaceResponse> {
                override fun onSuccess(response: FetchPlaceResponse) {
                    onSuccessListener.onSuccess(response.place)
                }
            })
    }

    /**
     * Builds an address autocomplete request and starts a new session token for it
     */
    private fun placesPredictionsRequest(
        query: String,
        bounds: RectangularBounds?,
        country: String?
    ): FindAutocompletePredictionsRequest {
        // Every prediction request replaces the shared token. A later fetchRequest then sends
        // whichever token the most recent prediction request created, or null if none has run yet.
        placesSessionToken = AutocompleteSessionToken.newInstance()
        return object : FindAutocompletePredictionsRequest() {
            override fun getCancellationToken(): CancellationToken? {
                return null
            }

            override fun getCountry(): String? {
                return country
            }

            // The bounds only bias the results. The restriction is null, so matches outside the
            // bounds can still be returned.
            override fun getLocationBias(): LocationBias? {
                return bounds
            }

            override fun getLocationRestriction(): LocationRestriction? {
                return null
            }

            override fun getQuery(): String? {
                return query
            }

            override fun getSessionToken(): AutocompleteSessionToken? {
                return this@GooglePlacesApiHelper.placesSessionToken
            }

            // Results are limited to addresses.
            override fun getTypeFilter(): TypeFilter? {
                return TypeFilter.ADDRESS
            }

        }
    }

    /**
     * Find autocomplete suggestions for places in a specified filter
     * @param query
     * @param bounds search location bias as bounds
     * @param country optional country param is required for api to return matches for that country
     * @param onSuccessListener list of successful predictions
     * @param onFailureListener optional listener to handle errors
     * @param debounce optional boolean to support text watchers rate limiting
     */
    fun findAutocompletePredictions(
        query: String,
        bounds: RectangularBounds? = null,
        country: String? = null,
        onSuccessListener: OnAutocompleteSuccessListener,
        onFailureListener: OnFailureListener? = null,
        debounce: Boolean = true
    ) {
        // Cancel any request that is still in progress:
        predictionJob?.cancel()
        predictionJob = null
        // Only query when more than two word characters were entered
        if (query.replace("\\W".toRegex(), "").count() > 2) {
            // Create a cancellable job that waits before sending the request, so newer input can cancel it
            predictionJob = GlobalScope.launch(Dispatchers.Default) {
                val job = coroutineContext[Job]
                // Cancelling the job only takes effect while it is suspended here. Once the
                // request below has been sent, it is not withdrawn, so its callbacks can still
                // arrive, but they are ignored unless this job is still the latest one.
                if (debounce) delay(PREDICTION_REQUEST_DELAY_MS)

                // The token is created on this background coroutine, when the request is actually
                // about to be sent, not when the input arrived.
                getPlacesClient().findAutocompletePredictions(placesPredictionsRequest(query, bounds, country))
                    .addOnSuccessListener(object : OnSuccessListener<FindAutocompletePredictionsResponse> {
                        override fun onSuccess(response: FindAutocompletePredictionsResponse) {
                            if (predictionJob !== job) return
                            onSuccessListener.onSuccess(response.autocompletePredictions)
                        }
                    })
                    .addOnFailureListener(object : com.google.android.gms.tasks.OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            if (predictionJob !== job) return
                            onFailureListener?.onFailure(exception)
                        }

                    })
            }
        } else {
            // This runs synchronously on the caller's thread. For example, "a-b" strips to "ab",
            // which is only two characters and gives an empty result. Any pending job has already
            // been cancelled above.
            onSuccessListener.onSuccess(emptyList())
        }
    }


    /**
     * Fetch a list of places based on user's current location
     * @param str
     * @param onSuccessListener
     * @param onFailureListener
     */
    fun findCurrentPlace(
        str: String,
        onSuccessListener: OnCurrentPlaceFoundListener,
        onFailureListener: OnFailureListener? = null
    ) {
        val request = object : FindCurrentPlaceRequest() {
            override fun getCancellationToken(): CancellationToken? {
                return null
            }

            override fun getPlaceFields(): MutableList<Place.Field>? {
                // Only the viewport of each candidate place is requested.
                return mutableListOf(Place.Field.VIEWPORT)
            }
        }
        getPlacesClient().findCurrentPlace(request)
            .addOnSuccessListener(object : OnSuccessListener<FindCurrentPlaceResponse> {
                override fun onSuccess(response: FindCurrentPlaceResponse) {
                    onSuccessListener.onSuccess(response.placeLikelihoods)
                }
            })
            .addOnFailureListener(object : com.google.android.gms.tasks.OnFailureListener {
                override fun onFailure(exception: Exception) {
                    onFailureListener?.onFailure(exception)
                }

            })
    }

    /**
     * Returns a boundary based off coordinates and radius By calculated each point on the sides
     * @param center center of the square
     * @param radiusInMeters - size of radius in meters of which circle is based from to produce sides
     * @return [LatLngBounds] - Square object with sides that encompass a circle of the radius given
     */
    fun locationToBounds(center: LatLng, radiusInMeters: Double): LatLngBounds {
        // Going from the centre to a corner of the square takes radius × √2, so each side ends up
        // one radius from the centre. For example, 1000 m gives a corner offset of about 1414.2 m
        // and a square about 2000 m wide around the circle.
        val distanceFromCenterToCorner = radiusInMeters * sqrt(2.0)
        // A bearing of 225° points south-west and 45° points north-east. These two opposite
        // corners are all LatLngBounds needs.
        val southwestCorner =
            SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0)
        val northeastCorner =
            SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0)
        return LatLngBounds(southwestCorner, northeastCorner)
    }
}
