/*
 * Declares the analytics operations the app calls: user id, screen views by name or string
 * resource id, events as a named bundle or as category, action, label and value, campaign user
 * type and timings.
 */
package group.flowbird.mpp.analytics

import android.os.Bundle
import group.flowbird.mpp.enumeration.CustomerCategory

interface AnalyticsInterface {

    fun setAnalyticsUserId(userId: String)

    fun trackScreen(screenName: String?)

    fun trackScreen(screenNameId: Int)

    fun trackEvent(eventName: String, params: Bundle?)

    fun trackEvent(category: String, action: String, label: String? = null, value: Long? = null)

    fun trackCampaignUserType(screenName: String, category: CustomerCategory)

    fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long, timingName: String? = null, timingLabel: String? = null)

}
