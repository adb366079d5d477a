package group.flowbird.mpp.di

import android.app.Application

import group.flowbird.mpp.utils.analytics.PaymentTimeTracker

/**
 * A class to store objects for analytics
 */
class AnalyticsRepository(val application: Application) {
    /**
     * A time tracker used for tracking time in the order transaction.
     */
    var orderTimeTracker : PaymentTimeTracker? = null
}
