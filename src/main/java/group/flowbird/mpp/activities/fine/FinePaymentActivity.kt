/*
 * Hosts the fine search and payment flow. onCreate picks the title and drawer entry from the
 * current customer's favourite country, then opens the search fragment. Opening the search
 * restarts a payment time tracker, which fragments can read or replace. A vehicle chosen in the
 * picker is passed back to the search fragment, and a created order opens FinePaymentFragment with
 * its id and response. Activity results go to the payment fragment when it exists.
 */
package group.flowbird.mpp.activities.fine

import android.content.Intent
import android.os.Bundle

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedWriteStoragePermissionCheckerActivity
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.forfeit.FineScreenManager
import group.flowbird.mpp.fragments.FinePaymentFragment
import group.flowbird.mpp.fragments.more.FineSearchFragment
import group.flowbird.mpp.fragments.vehicles.OnVehiclePickListener
import group.flowbird.mpp.fragments.vehicles.PickVehicleListFragment
import group.flowbird.mpp.model.pojo.fine.FineResponse
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.utils.analytics.PaymentTimeTracker

class FinePaymentActivity : AuthenticatedWriteStoragePermissionCheckerActivity(), OnVehiclePickListener, FineScreenManager {

    /*----------------------------------------------------------------------------------------------
    |   Private value(s)
    | -------------------------------------------------------------------------------------------*/
    private var paymentTimeTracker: PaymentTimeTracker? = null

    /*----------------------------------------------------------------------------------------------
    |   Public function(s)
    | -------------------------------------------------------------------------------------------*/
    fun getPaymentTimeTracker(): PaymentTimeTracker? {
        return paymentTimeTracker
    }

    /*----------------------------------------------------------------------------------------------
    |   Override function(s)
    | -------------------------------------------------------------------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current customer, neither the title nor the drawer item is set, but the search
        // still opens.
        val currentCustomer = repository.getAccountRepository().currentCustomer
        if (currentCustomer != null) {
            // Only customers whose favourite country code is "FR" get the FPS title and drawer
            // item; everyone else gets More with the FAQ item.
            if (currentCustomer.favouriteCountryCode == "FR") {
                setABTitle(R.string.general_fps)
                selectDrawerItem(R.id.drawer_fps)
            } else {
                setABTitle(R.string.general_more)
                selectDrawerItem(R.id.drawer_faq)
            }
        }
        goToFineSearch()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onWriteStoragePermissionGranted() {
        TODO("not implemented")
    }

    override fun goToFineSearch() {
        val fineSearchFragment = FineSearchFragment::class.java.canonicalName
        // canonicalName is nullable in Kotlin, so navigation and tracker setup happen only when a
        // name is available.
        if (fineSearchFragment != null) {
            goToFragment(fineSearchFragment, null, true)
            // Timing starts when the search screen is shown, so coming back to search resets the
            // start time.
            this.paymentTimeTracker = PaymentTimeTracker(this, ProductType.FINE)
            this.paymentTimeTracker?.setStartTime(System.currentTimeMillis())
        }
    }

    override fun goToPickVehicle() {
        // Unlike goToFineSearch, picking a vehicle leaves the payment tracker untouched.
        goToFragment(PickVehicleListFragment::class.java.canonicalName, null, false)
    }

    fun setPaymentTimeTracker(paymentTimeTracker: PaymentTimeTracker?) {
        this.paymentTimeTracker = paymentTimeTracker
    }

    /**
     * Returning true makes this screen show the navigation drawer.
     */
    override fun hasNavigationDrawer(): Boolean = true

    override fun notifyOnDrawerSelected() {
        super.notifyOnDrawerSelected()
        // Any drawer choice closes this activity after the base handling.
        finish()
    }

    fun onFineOrderCreated(orderId: String, fineResponse: FineResponse?) {
        val orderBundle = Bundle()
        // The order id and the optional fine response travel to FinePaymentFragment under these
        // literal keys; a null fineResponse is stored as null.
        orderBundle.putString("orderIdBundleKey", orderId)
        orderBundle.putSerializable("fineResponse", fineResponse)
        goToFragment(FinePaymentFragment::class.java.canonicalName, orderBundle, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val paymentForFineFragment = supportFragmentManager.findFragmentByTag(FinePaymentFragment::class.java.canonicalName)
        // The safe call yields null when no fragment is found, so the elvis falls back to super;
        // when one exists, only the fragment gets the result.
        paymentForFineFragment.let {
            paymentForFineFragment?.onActivityResult(requestCode, resultCode, data)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onVehiclePick(identifiedVehicle: IdentifiedVehicle) {
        // The safe cast means a missing search fragment, or one of another type, silently ignores
        // the picked vehicle.
        val fineSearchFragment = supportFragmentManager.findFragmentByTag(FineSearchFragment::class.java.canonicalName)
        (fineSearchFragment as? FineSearchFragment)?.updateVehicle(identifiedVehicle)
    }

}
