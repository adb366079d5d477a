/*
 * Adds analytics to managed fragments by forwarding each AnalyticsInterface call to the host
 * context when that context implements the interface. Otherwise every call is dropped. Subclasses
 * name their screen with a string resource id. That screen is tracked by id on attach and by
 * translated name on every resume. On the first resume, the time elapsed since onCreate is also
 * sent as a user timing. The metric helpers go further only when the host is an AbstractActivity.
 */
package group.flowbird.mpp.fragments

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.StringRes
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.analytics.AnalyticsInterface
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.views.ManagedAbstractFragment

abstract class ScreenTrackAbstractFragment<ScrMngT : ScreenManager>
    : ManagedAbstractFragment<ScrMngT>()
    , AnalyticsInterface {

    /**
     * Per fragment instance, so a recreated fragment sends its timing again.
     */
    private var userTimingSent = false
    /**
     * Stays at -1 until onCreate runs.
     */
    private var screenStartTimeMillis: Long = -1

    /**
     * 0 means no screen. onAttach then skips tracking, and in onResume resolving id 0 fails with
     * Resources.NotFoundException. That exception is caught, so neither the screen nor the timing
     * is sent.
     */
    protected open fun getTrackScreenNameResId(): Int { return 0 }
    protected var analyticsInterface : AnalyticsInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The safe cast yields null when the host does not implement the interface, which turns
        // every forwarding method into a no-op.
        analyticsInterface = context as? AnalyticsInterface

        if (getTrackScreenNameResId() != 0) { // not default value
            trackScreen(getTrackScreenNameResId())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenStartTimeMillis = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()

        val parkeonApplication = ApplicationParkeon.getParkeonApplication()
        try {
            val screenName = getString(getTrackScreenNameResId())
            trackScreen(screenName)
            if (!userTimingSent) {
                // Worked example: if onCreate ran at 1000 ms and the first resume comes at 1450
                // ms, 450 ms is sent.
                parkeonApplication.sendUserTimings(
                        screenName,
                        System.currentTimeMillis() - screenStartTimeMillis)
                // Later resumes, for example after returning from another screen, skip the timing
                // and only track the screen.
                userTimingSent = true
            }
        } catch (ignore: Resources.NotFoundException) {
        }
    }

    override
    fun setAnalyticsUserId(userId: String) {
        analyticsInterface?.let { it.setAnalyticsUserId(userId)}
    }

    override
    fun trackCampaignUserType(screenName: String, category: CustomerCategory) {
        analyticsInterface?.let { it.trackCampaignUserType(screenName, category)}
    }

    override
    fun trackEvent(category: String, action: String, label: String?, value: Long?) {
        analyticsInterface?.let { it.trackEvent(category, action, label, value)}
    }

    override fun trackEvent(eventName: String, params: Bundle?) {
        analyticsInterface?.let { it.trackEvent(eventName, params)}
    }

    override
    fun trackScreen(screenName: String?) {
        analyticsInterface?.let { it.trackScreen(screenName)}
    }

    override fun trackScreen(screenNameId: Int) {
        analyticsInterface?.let { it.trackScreen(screenNameId)}
    }

    override fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long, timingName: String?, timingLabel: String?) {
        analyticsInterface?.let { it.trackUserTimings(screenName, timingIntervalMilliseconds, timingName, timingLabel)}
    }

    fun trackScreenWithMetric(
            screenName: String,
            index: Int,
            metric: Float) {
        (analyticsInterface as? AbstractActivity)?.trackScreenWithMetric(
           screenName,
           index,
           metric);
    }

    fun trackCustomMetricsAndDimensions(
        screenName: String?,
        metricsToSend: HashMap<Int, Float>?,
        dimensionsToSend: HashMap<Int, String>?) {
        (analyticsInterface as? AbstractActivity)?.trackCustomMetricsAndDimensions(
            screenName,
            metricsToSend,
            dimensionsToSend);
    }

    /**
     * Translates the given resource ids and sends the event; a label id of 0 sends no label.
     */
    fun AnalyticsInterface.trackEvent(
            @StringRes categoryResId: Int,
            @StringRes actionResId: Int,
            @StringRes labelResId: Int? = null,
            value: Long? = null) {

        // A null label id becomes 0 through the elvis operator, so both null and 0 send a null
        // label, while any other id is translated.
        trackEvent(getTranslatedString(categoryResId), getTranslatedString(actionResId), if ((labelResId ?: 0) != 0) getTranslatedString(labelResId!!) else null, value)
    }
}
