package group.flowbird.mpp.widget

import android.content.Context

/**
 * Told by [FlowbirdWidget.WidgetDataManager.requestOrders] when the ongoing orders fetch ends:
 * [error] is null on success.
 */
interface WidgetDataManagerListener {
    fun onDataUpdated(context: Context?, error: Throwable?)
}
