/*
 * Keeps a purchase count and a never-ask flag in private shared preferences. ticketBought raises
 * the count, show reads both values to decide on the dialog, and the dialog's buttons update them.
 * setPhrases has to run before show, since the dialog texts come from the resource ids it stores.
 */
package group.flowbird.mpp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to rate the application once enough tickets have been bought. "Later" asks again
 * after the next purchases, "never" stops asking.
 */
class AppRater(private val activity: Activity?, private val appPackageName: String? = activity?.packageName) {

    @StringRes private var titleRes = 0
    @StringRes private var messageRes = 0
    @StringRes private var rateRes = 0
    @StringRes private var laterRes = 0
    @StringRes private var neverRes = 0

    /**
     * This is null when there is no activity, and then ticketBought and show do nothing.
     */
    private val preferences = activity?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun setPhrases(@StringRes title: Int, @StringRes message: Int, @StringRes rate: Int, @StringRes later: Int, @StringRes never: Int) {
        titleRes = title
        messageRes = message
        rateRes = rate
        laterRes = later
        neverRes = never
    }

    /**
     * Counts one more bought ticket.
     */
    fun ticketBought() {
        preferences?.let { it.edit().putInt(TICKETS_BOUGHT, it.getInt(TICKETS_BOUGHT, 0) + 1).apply() }
    }

    /**
     * Shows the rating dialog when enough tickets have been bought since the last ask and the user
     * did not refuse for good.
     */
    fun show() {
        val activity = activity ?: return
        val preferences = preferences ?: return
        // With the threshold of 3, the first two purchases show nothing and the third lets show
        // open the dialog. The dialog opens again on each later call until a button changes the
        // stored values; "Later" sets the count back to 0, so three more purchases are needed.
        if (preferences.getBoolean(NEVER_ASK, false) || preferences.getInt(TICKETS_BOUGHT, 0) < TICKETS_BEFORE_ASKING) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(rateRes) { _, _ ->
                preferences.edit().putBoolean(NEVER_ASK, true).apply()
                // The never-ask flag is saved before the store opens, so the dialog does not
                // return even if the user leaves the store without rating.
                openStore(activity)
            }
            .setNeutralButton(laterRes) { _, _ ->
                preferences.edit().putInt(TICKETS_BOUGHT, 0).apply()
            }
            .setNegativeButton(neverRes) { _, _ ->
                preferences.edit().putBoolean(NEVER_ASK, true).apply()
            }
            .show()
    }

    private fun openStore(activity: Activity) {
        // The market scheme opens the store app; when no app handles it, the same listing opens as
        // a web page.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    companion object {
        private const val PREFERENCES = "group.flowbird.mpp.app_rater"
        private const val TICKETS_BOUGHT = "tickets_bought"
        private const val NEVER_ASK = "never_ask"
        private const val TICKETS_BEFORE_ASKING = 3
    }
}
