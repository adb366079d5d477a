package group.flowbird.mpp.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CustomerCategory
import java.lang.ref.WeakReference
import javax.inject.Singleton

@Singleton
class FATrackManager(appContext: Context) : AnalyticsTrackManager(appContext) {

    /**
     * This is set by the Activity overloads of trackScreen and cleared after one screen is sent.
     */
    private var activityRef: WeakReference<Activity>? = null

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(appContext)

    /**
     * Üzleti célú (belbeillesztő) esemény küldés.
     *
     * @param eventName - esemény neve
     * @param params    - esemény paraméterei (kulcs-érték) pár
     */
    override fun trackEvent(eventName: String, params: Bundle?) {
        firebaseAnalytics.logEvent(eventName, params)
    }

    /**
     *
     * Beállítja a felhasználói azonosítót. A felhasználó le bármelyik eszközön azonosítható
     *
     * @param userId beállitandó felhasználói azonosító
     */
    override fun setAnalyticsUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)

    }

    /**
     * Frissíti a felhasználói tulajdonságot
     *
     * @param propName felhasználói property neve (id)
     * @param propValue felhasználói property értéke
     */
    fun setUserProperty(propName: String, propValue: String) {
        firebaseAnalytics.setUserProperty(propName, propValue)
    }

    /**
     * Esemény küldés, Category, Label, value cusvtom dimenziókkal
     *
     * @param category     kategória
     * @param action       akció
     * @param label        lábléc szöveg
     * @param value        logolandó érték
     */
    override fun trackEvent(category: String, action: String, label: String?, value: Long?) {
        // The action becomes the Firebase event name. Category, label and value go in as params
        // under resource-defined keys, which GATrackManager's Bundle overload reads back.
        context?.let { context ->
            val params = Bundle()
            params.putString(context.getString(R.string.firebase_analytics_param_category), category)
            label?.let { params.putString(context.getString(R.string.firebase_analytics_param_label), it) }
            value?.let { params.putLong(context.getString(R.string.firebase_analytics_param_value), it) }

            trackEvent(action, params)
        }
    }

    /**
     * Felhasználói látogatás küldés. A neve alapján a képernyő lesz azonosítva. A megadott képernyő név alapján a napló
     * diagramon a látagotások szám elkülöníthetően jelenik meg.
     *
     * @param screenNameId képernyő neve resource-ból
     */
    fun trackScreen(activity: Activity, screenNameId: Int) {
        context?.let { context ->
            if (screenNameId != 0) {
                val screenName = context.getString(screenNameId)
                trackScreen(activity, screenName)
            }
        }
    }

    /**
     * Felhasználói látogatás küldés. A neve alapján a képernyő lesz azonosítva. A megadott képernyő név alapján a napló
     * diagramon a látagotások szám elkülöníthetően jelenik meg.
     *
     * @param activity aktív képernyő
     * @param screenName  képernyő neve
     */
    fun trackScreen(activity: Activity, screenName: String?) {
        activityRef = WeakReference(activity)
        trackScreen(screenName)
    }


    override fun trackScreen(screenName: String?) {
        // A bare screen name cannot be sent, because setCurrentScreen needs an Activity. Calls
        // must go through trackScreen(Activity, ...).
        if (activityRef?.get() == null) {
            throw Exception("Use trackScreen(Activity, Int) or trackScreen(Activity, String?) instead!")
        }
        screenName?.let { sn ->
            activityRef?.get()?.let { activity ->

                firebaseAnalytics.setCurrentScreen(activity, sn, null)
                // The reference is cleared after each send, so every screen view needs the
                // Activity again. A null screen name leaves it set.
                activityRef?.clear()
            }
        }
    }

    /**
     * Timings are not sent to Firebase.
     */
    override fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long, timingName: String?, timingLabel: String?) {
        // do nothing
    }

    /**
     * Campaign user types are not sent to Firebase.
     */
    override fun trackCampaignUserType(screenName: String, category: CustomerCategory) {
        // do nothing
    }


    /**
     * An id of 0 sends nothing.
     */
    fun trackEvent(eventNameId: Int, params: Bundle) {
        context?.let { context ->
            if (eventNameId != 0) {
                val eventName = context.getString(eventNameId)
                trackEvent(eventName, params)
            }
        }
    }
}
