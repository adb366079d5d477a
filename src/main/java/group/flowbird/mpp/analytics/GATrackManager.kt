package group.flowbird.mpp.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.utils.BkLog
import java.net.URLDecoder
import javax.inject.Singleton

@Singleton
class GATrackManager(appContext: Context) : AnalyticsTrackManager(appContext) {

    /**
     * The tracker is created on first use, not at construction, with the tracking id from
     * resources.
     */
    private val trackerLazy: Lazy<Tracker> =
        lazy {
            val gaInst = GoogleAnalytics.getInstance(appContext)
           gaInst.newTracker(appContext.getString(R.string.ga_trackingId))
        }

    /**
     * @param userId   felhasználói azonosító
     */
    override fun setAnalyticsUserId(userId: String) {
        // "&uid" is the Measurement Protocol user id field, so it is attached to every later hit
        // from this tracker.
        getTracker().set("&uid", userId)
    }

    private fun getTracker(): Tracker{
        return trackerLazy.value
    }

    /**
     * Képernyő frissítés hit, egyedi campaign paraméterekel kiegészítve.
     */
    override fun trackCampaignUserType(screenName: String, category: CustomerCategory) {
        // Each campaign url is URL-decoded before parsing, so "business%20account" is sent as
        // "business account".
        val business = "app.shop.example?utm_source=business%20account&utm_campaign=business%20account"
        val employee = "app.shop.example?utm_source=employee%20account&utm_campaign=employee%20account"
        val personal = "app.shop.example?utm_source=personal%20account&utm_campaign=personal%20account"

        // The screen name stays on the tracker and also applies to later hits that do not set
        // their own.
        getTracker().screenName = screenName

        // Any category other than EMPLOYEE or BUSINESS is reported as personal.
        val data: String = when (category) {
            CustomerCategory.EMPLOYEE -> employee
            CustomerCategory.BUSINESS -> business
            else -> personal
        }

        val event = HitBuilders.ScreenViewBuilder()
            .setCampaignParamsFromUrl(URLDecoder.decode(data))
            .build()

        sendHit(event)
    }

    /**
     * Képerny frissítés hit, egyedi dimenzió és érték adatokkal kiegészítve.
     *
     * @param screenName képernyő szöveges neve
     * @param metricsToSend kulcs - érték pár az egyedi érétkekből. <Azonosító, Érték>
     * @param dimensionsToSend kulcs - érték pár az egyedi dimenziókból. <Azonosító, Érték>
     */
    fun trackCustomMetricsAndDimensions(screenName: String?, metricsToSend: HashMap<Int, Float>?, dimensionsToSend: HashMap<Int, String>?) {
        // A null screen name keeps whatever screen the tracker last had, and the hit is still
        // sent.
        screenName?.let {
            getTracker().screenName = it
        }

        val hitBuilder = HitBuilders.ScreenViewBuilder()
        // Keys are custom metric and dimension indexes. For example, {1: 2.5f} sets metric 1 to
        // 2.5.
        metricsToSend?.forEach { (metric, value) ->
            hitBuilder.setCustomMetric(metric, value)
        }
        dimensionsToSend?.forEach { (dimension, value) ->
            hitBuilder.setCustomDimension(dimension, value)
        }

        val event = hitBuilder.build()

        sendHit(event)
    }

    /**
     * Képernyő frissítés hit.
     *
     * @param screenName neve képernyő
     */
    override fun trackScreen(screenName: String?) {
        // A null screen name sends nothing.
        screenName?.let {
            getTracker().screenName = it
            sendHit(HitBuilders.ScreenViewBuilder().build())
        }

    }

    /**
     * Képerny frissítés hit, egy egyedi érték kiegzsíétsével.
     *
     * @param screenName képernyő szöveges neve
     * @param index egyedi érték azonosítja
     * @param metric egyedi érték
     */
    fun trackScreenWithMetric(screenName: String?, index: Int, metric: Float) {
        screenName?.let {
            getTracker().screenName = it
            val event = HitBuilders.ScreenViewBuilder()
                .setCustomMetric(index, metric)
                .build()

            sendHit(event)
        }

    }

    /**
     * Adott képernyőn eltöltött idő mérésére szolgáló hit.
     *
     * @param timingInterval     időtartam ms-ban
     * @param timingLabel a képernyő neve
     */
    fun trackTimeConsumption(timingInterval: Long, timingLabel: String) {
        // The timing category is not set. The variable is a fixed resource string and the label is
        // the screen.
        context?.let { context ->

            val timingBuilder = HitBuilders.TimingBuilder()
                .setValue(timingInterval)
                .setVariable(context.getString(R.string.stats_timing_view_time_consumption))
                .setLabel(timingLabel)

            sendHit(timingBuilder.build())

        }
    }

    /**
     * Idő mérés küldés.
     *
     * @param timingIntervalMilliseconds idő intervallum ms-ban
     * @param timingName                 idő intervallum neve
     * @param timingLabel                esemény neve
     */
    override fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long, timingName: String?, timingLabel: String?) {
        context?.let { context ->

            val timingBuilder = HitBuilders.TimingBuilder()

            // The category is always the performance resource string. Name and label are added
            // only when given.
            timingBuilder.setCategory(context.getString(R.string.stats_category_performance))
            timingBuilder.setValue(timingIntervalMilliseconds);

            timingName?.let {
                timingBuilder.setVariable(it)
            }
            timingLabel?.let {
                timingBuilder.setLabel(it)
            }

            // The screen is set on the tracker before the timing hit, so the hit is attributed to
            // it.
            getTracker().screenName = screenName

            sendHit(timingBuilder.build())
            BkLog.d(ANALYTICS_TAG, "time $timingIntervalMilliseconds screenName $screenName")
        }
    }

    /**
     * Nevezett esemény küldés
     *
     * @param category  kategória
     * @param action    akció
     * @param label     lábléc szöveg
     * @param value     logolandó érték
     */
    override fun trackEvent(category: String, action: String, label: String?, value: Long?) {

        val eventBuilder = HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)

        label?.let { eventBuilder.setLabel(it) }
        // -1 is treated as "no value", the same as null, so a real -1 is never sent.
        value?.let { if(value != -1L) eventBuilder.setValue(value)}

        sendHit(eventBuilder.build())
    }

    fun trackException(description: String?, isFatal: Boolean){

        val exceptionBuilder = HitBuilders.ExceptionBuilder()
        description?.let { exceptionBuilder.setDescription(it) }

        exceptionBuilder.setFatal(isFatal)

        val event = exceptionBuilder.build()
        sendHit(event)
    }

    /**
     * Üzleti célú (belbeillesztő) esemény küldés.
     *
     * @param eventName - esemény neve
     * @param params    - esemény paraméterei (kulcs-érték) pár
     */
    override fun trackEvent(eventName: String, params: Bundle?) {
        // This reads the keys written by FATrackManager.trackEvent(category, ...), with the event
        // name used as the action.
        context?.let { context ->
            val eventBuilder = HitBuilders.EventBuilder()
                .setAction(eventName)
            params?.let {
                it.getString(context.getString(R.string.firebase_analytics_param_category), null)
                    ?.let { category -> eventBuilder.setCategory(category) }
            }
            params?.let {
                it.getString(context.getString(R.string.firebase_analytics_param_label), null)
                    ?.let { label -> eventBuilder.setLabel(label) }
            }
            params?.let {
                // A missing value defaults to -1 and is then skipped. A stored -1 is skipped as
                // well.
                it.getLong(context.getString(R.string.firebase_analytics_param_value), -1)
                    .takeIf { value ->
                        value != -1L
                    }
                    ?.let { value ->
                        eventBuilder.setValue(value)
                    }
            }

            sendHit(eventBuilder.build())
        }
    }

    /**
     * This sends a raw parameter map as-is and logs it, unlike the other hits.
     */
    fun trackParams(params:Map<String, String>) {
        getTracker().send(params)
        BkLog.d(ANALYTICS_TAG, "send params $params")
    }

    private fun sendHit(params:Map<String, String>) {
        getTracker().send(params)
    }

    companion object {
        const val ANALYTICS_TAG = "Analytics"
    }
}
