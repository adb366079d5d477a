/*
 * Provides a fragment base that picks up its host as screen and network manager on attach and runs
 * a coarse location lookup with a progress dialog. The order is checkLocationPermission or a
 * granted permission result, then startLocationHelper, which creates the helper, marks a request
 * as wanted and calls onLocationStuffInitialized. A subclass then calls handleLocation to show
 * progress and request a location. The found and unavailable callbacks hide progress again, and
 * onPause cancels a pending request so a later handleLocation asks again.
 */
package group.flowbird.mpp.views

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import androidx.core.content.ContextCompat
import group.flowbird.mpp.Constants
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.fragments.AbstractFragment
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.listeners.NetworkManager
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.utils.ParkeonUtils
import retrofit2.Call
import retrofit2.Response

abstract class ManagedAbstractFragment<ScrMngT : ScreenManager> : AbstractFragment() {
    var screenManager: ScrMngT? = null
        private set
    private var locationHelper: LocationHelper? = null
    private var locationRequested = false
    var networkManager: NetworkManager? = null
        private set

    /**
     * Get a location helper instance according to criteria, start it and then perform specific action when requested
     * If the gps service is not enable, show a dialog to activate it.
     */
    private fun startLocationHelper(onCancelClickListener: DialogInterface.OnClickListener?) {
        // When location services are off, no helper is created, and the host activity, cast to
        // AbstractActivity, shows the turn-on dialog with the given cancel listener.
        if( ParkeonUtils.isLocationEnabled(activity ) ) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            locationHelper = LocationHelper(activity, criteria, this)
            // Each call replaces the previous helper and cancels any request on the new one before
            // configuring it.
            locationHelper!!.cancelLocationRequest()
            locationHelper?.locationTimeOut = 10000L
            locationHelper?.locationValidityPeriod = 5000L
            locationRequested = true
            onLocationStuffInitialized()
        } else {
            (activity as AbstractActivity).showTurnOnLocationDialog(onCancelClickListener)
        }
    }

    /**
     * Check permission for the location help
     */
    fun checkLocationPermission(ctx: Activity, onCancelClickListener: DialogInterface.OnClickListener? = null): Boolean {
        // Only fine location is checked, and a missing permission just returns false without
        // asking for it. A true result means a start was attempted, even if the turn-on dialog
        // appeared instead.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        } else {
            startLocationHelper(onCancelClickListener)
            return true
        }
    }

    override fun displayDialog(dialog: Dialog?) {
        // The progress dialog is closed before any other dialog is shown.
        hideProgressDialog()
        super.displayDialog(dialog)
    }

    open fun displayProgressDialog() {
        if (screenManager != null) {
            screenManager!!.displayProgressDialog()
        }
    }

    /**
     * Called once the location helper is ready; subclasses start their location request here.
     */
    protected open fun onLocationStuffInitialized() {}

    protected fun getLocationHelper() = locationHelper

    protected fun setLocationHelper(value: LocationHelper?) {
        locationHelper = value
    }

    protected fun handleLocation() {
        // A missing helper or inactive geolocation reports unavailable. With a helper but no
        // pending request flag, nothing happens.
        if( locationHelper != null ) {
            if(ParkeonUtils.isGeolocActivated(activity)) {
                locationHelper?.setListener(this)
                if (locationRequested) {
                    displayProgressDialog()
                    locationHelper?.requestLocation()
                }
            } else {
                onLocationUnavailable(null)
            }
        } else {
            onLocationUnavailable(null)
        }
    }

    open fun hideProgressDialog() {
        if (screenManager != null) {
            screenManager!!.hideProgressDialog()
        }
    }

    protected fun isLocationHelperInit() = locationHelper != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ScreenManager) {
            // The unchecked cast trusts that the host implements the exact ScreenManager subtype.
            screenManager = context as ScrMngT?
        }
        if (context is NetworkManager) {
            networkManager = context
        }
    }


    override fun onLocationFound(location: Location) {
        hideProgressDialog()
    }

    override fun onLocationUnavailable(error: LocationHelper.Error?) {
        hideProgressDialog()
    }

    override fun onPause() {
        // Only a pending request is cancelled, and its listener is detached. The flag stays set so
        // that handleLocation re-issues the request on return.
        if( locationHelper != null ) {
            if (locationHelper!!.isLocationRequestPending()) {
                locationHelper?.cancelLocationRequest()
                locationHelper?.setListener(null)
                locationRequested = true
            }
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code LOCATION_REQUEST_CODE is handled. Every other result is ignored.
        if (requestCode == Constants.RequestCode.LOCATION_REQUEST_CODE) {
            var permAllGranted = true
            // An empty grantResults array leaves permAllGranted true, so the helper is started.
            for (grantResult in grantResults) {
                permAllGranted = permAllGranted and (grantResult == PackageManager.PERMISSION_GRANTED)
            }
            if (permAllGranted) {
                startLocationHelper(null)
            } else {
                onLocationUnavailable(LocationHelper.Error.NO_PROVIDER_AVAILABLE)
            }
        }
    }

    override fun onUnSuccessResponse(call: Call<Any>, unSuccessResponse: Response<Any>) {
        // The progress dialog is hidden before the base class handles the failed response.
        hideProgressDialog()
        super.onUnSuccessResponse(call, unSuccessResponse)
    }
}
