/*
 * Runs the parking screen. It picks between the ongoing-orders list and the new-session fragment
 * based on the orders passed to setupFragment, and hands on launcher-widget extras when orders
 * exist. It offers the app-rating dialog once after a ticket purchase. On first creation it shows
 * any pending Batch in-app message. The content fragment gets the first chance at back presses,
 * and activity results go to the first parking fragment found by tag.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.batch.android.Batch

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.account.vehicle.OffStreetAddVehicleFragment
import group.flowbird.mpp.fragments.parking.NewParkingSessionFragment
import group.flowbird.mpp.fragments.parking.NewParkingSessionRedirector
import group.flowbird.mpp.fragments.parking.OnBackPressedListener
import group.flowbird.mpp.fragments.parking.ParkingCurrentsFragment
import group.flowbird.mpp.fragments.parking.UpdatePlateAddParkingVehicleFragment
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.ticketActions.TicketActionAuthenticatedActivity
import group.flowbird.mpp.utils.AppRater

open class ParkingActivity : TicketActionAuthenticatedActivity(), NewParkingSessionRedirector {

    /**
     * Set in onCreate from the launching intent. setupFragment reads it once, shows the rating
     * dialog, then clears it.
     */
    var startAfterTicketBought: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)

        // Only on a fresh start, not on recreation from saved state, so a pending message is
        // popped and shown a single time.
        if (savedInstanceState == null) {
            Batch.Messaging.setDoNotDisturbEnabled(false)
            val message = Batch.Messaging.popPendingMessage()
            if (message != null) {
                Batch.Messaging.show(this, message)
            }
        }

        val intent = intent
        // getBoolean returns false for a missing key, so this test holds whenever the intent has
        // any extras. The flag itself is then read from the "group.flowbird.ticket.bought" key,
        // with false as the default.
        if (intent?.extras?.getBoolean("ticket bought") != null)
            startAfterTicketBought = intent?.extras?.getBoolean("group.flowbird.ticket.bought", false) ?: throw NullPointerException()

    }

    override fun hasNavigationDrawer(): Boolean = true

    override fun onDestroy() {
        hideProgressDialog()

        super.onDestroy()
    }

    // ============
    // Callbacks
    // ============

    open fun setupFragment(ongoingParkingOrders: List<ParkingOrder>) {
        // Returns without switching fragments, refreshing the list or showing the rating dialog
        // while isStopped() reports true.
        if (isStopped()) {
            return
        }

        // Example: one ongoing order selects ParkingCurrentsFragment, and an empty list selects
        // NewParkingSessionFragment. The canonical name doubles as the fragment tag.
        val tag = if (ongoingParkingOrders.isNotEmpty()) ParkingCurrentsFragment::class.java.canonicalName else NewParkingSessionFragment::class.java.canonicalName

        val args = Bundle()
        if (ongoingParkingOrders.isNotEmpty()) {

            // Widget extras are forwarded only when orders exist, and the extend extra takes
            // priority over the go extra.
            if (intent?.extras?.containsKey("extendButtonClickFromWidget") == true) {
                args.putString("extendButtonClickFromWidget", intent?.extras?.getString("extendButtonClickFromWidget"))
            } else if (intent?.extras?.containsKey("goButtonClickFromWidget") == true) {
                args.putString("goButtonClickFromWidget", intent?.extras?.getString("goButtonClickFromWidget"))
                // The go extra is removed from a copy of the intent, which then replaces the
                // current one, so later setupFragment calls do not repeat the go action. The
                // extend extra is left in place and is forwarded again on every call.
                val intent = Intent(intent)
                intent.removeExtra("goButtonClickFromWidget")
                setIntent(intent)
            }
        }

        // Despite its name, this checks whether the chosen target fragment is already showing.
        val isNewParkingSessionFragmentDisplayed = isThisContentFragmentCurrentlyDisplayed(tag)
        val isParkingHomeDisplayed = isThisContentFragmentCurrentlyDisplayed(NewParkingSessionFragment::class.java.canonicalName)

        // Navigates only when neither the target nor NewParkingSessionFragment is showing.
        // Example: orders exist while NewParkingSessionFragment is displayed, so there is no
        // navigation, and there is no refresh because the content is not ParkingCurrentsFragment.
        if (!isNewParkingSessionFragmentDisplayed && !isParkingHomeDisplayed) {
            goToFragment(tag, args, true)
        } else {
            if (getContentFragment() is ParkingCurrentsFragment) {
                (getContentFragment() as ParkingCurrentsFragment).refreshListView(ongoingParkingOrders)
            }
        }

        // If we start after a ticket was bought, we would like to show the rate application dialog.
        if (startAfterTicketBought) {
            // Cleared right after showing so the rating dialog appears only for the first
            // setupFragment call after a purchase.
            checkAppRater()
            startAfterTicketBought = false
        }
    }

    fun checkAppRater() {
        val appRater = AppRater(this, "group.flowbird.mpp")
        appRater.setPhrases(R.string.alert_app_rating_title,
                R.string.alert_app_rating_message,
                R.string.alert_app_rating_rate_now,
                R.string.alert_app_rating_remind_later,
                R.string.alert_app_rating_never_remind)
        appRater.show()
    }

    /**
     * Compares the runtime class's canonical name, so a subclass of the named fragment does not
     * match. With no content fragment, the result is false.
     */
    fun isThisContentFragmentCurrentlyDisplayed(canonicalName: String): Boolean {
        val fragment = getContentFragment()
        return if (fragment != null) {
            fragment.javaClass.canonicalName == canonicalName
        } else false
    }

    /**
     * A content fragment implementing OnBackPressedListener can consume the press by returning
     * true. Otherwise, if the bookmarks extra is absent or false and the back stack is empty, the
     * task moves to the background instead of finishing. Any other case falls back to the default
     * handling.
     */
    override fun onBackPressed() {
        if (getContentFragment() !is OnBackPressedListener
                || !(getContentFragment() as OnBackPressedListener).onBackPressed()) {
            val startFromBookmarks = intent?.extras?.get(START_FROM_BOOKMARKS_ACTIVITY_EXTRA) ?: false
            if (startFromBookmarks == false && supportFragmentManager.backStackEntryCount < 1) {
                moveTaskToBack(true)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Checks the tags in a fixed priority order, and only the first fragment found receives the
     * result. super handles it only when none of the four fragments is attached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(UpdatePlateAddParkingVehicleFragment::class.java.canonicalName)
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(NewParkingSessionFragment::class.java.canonicalName)
        }
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(ParkingCurrentsFragment::class.java.canonicalName)
        }
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag(OffStreetAddVehicleFragment::class.java.canonicalName)
        }

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Opens the new-session fragment with false as the third goToFragment argument, unlike
     * setupFragment, which passes true.
     */
    override fun redirectToNewParkingSession() {
        goToFragment(NewParkingSessionFragment::class.java.canonicalName, null, false)
    }

    companion object {

        val TAG = ParkingActivity::class.java.toString()
        /**
         * Read in onBackPressed to decide between sending the task to the background and the
         * default back handling.
         */
        const val START_FROM_BOOKMARKS_ACTIVITY_EXTRA = "start_from_bookmarks"

        const val ONGOING_TICKETS_AUTO_UPDATE_INTERVAL_MINUTES: Long = 1 // 1min
    }
}
