/*
 * Collects the pieces of a Google Analytics timing hit for a payment and sends it through the
 * application object. The product type picks the timing variable and the label; it can be given to
 * the constructor or set later with setProductType. Start and end times are set separately. track
 * sends a hit only when all four values are present, and the hit's value is end minus start.
 */
package group.flowbird.mpp.utils.analytics

import android.content.Context
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.ProductType

/**
 * Helper class to send GA timings. Nothing is sent until start time, end time, variable and label are set.
 */
class PaymentTimeTracker(context: Context, productType: ProductType? = null) {

    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * The category is the same for every hit built by this instance.
     */
    private val category: String = context.getString(R.string.stats_timing_view_time_consumption)

    var productType: ProductType? = null
        private set
    private var variable: String? = null
    private var label: String? = null

    init {
        if (productType != null) {
            this.productType = productType
            updateVariable(context)
            updateLabel(context)
        }
    }

    private fun updateLabel(context: Context) {
        // FULL_PAYMENT_SYSTEM gets the direct-confirm label; every other type gets the
        // ticket-bought label.
        label = if (this.productType == ProductType.FULL_PAYMENT_SYSTEM) {
            context.getString(R.string.stats_label_timing_direct_confirm)
        } else {
            context.getString(R.string.stats_label_timing_ticket_bought)
        }
    }

    private fun updateVariable(context: Context) {
        // Types not listed, such as METER, are reported under the literal variable "unknown";
        // VARIOFLEX shares the minipark string.
        variable = when (productType) {
            ProductType.LONG_TERM -> context.getString(R.string.stats_label_long_term_ticket)
            ProductType.HOURLY -> context.getString(R.string.stats_label_hourly_ticket)
            ProductType.MINIPARK -> context.getString(R.string.stats_label_minipark)
            ProductType.VARIOFLEX -> context.getString(R.string.stats_label_minipark)
            ProductType.START_STOP -> context.getString(R.string.stats_label_ticket_stop)
            ProductType.FULL_PAYMENT_SYSTEM -> context.getString(R.string.stats_label_timing_fps_payment)
            else -> "unknown"
        }
    }

    fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }
    fun getStartTime(): Long? = this.startTime

    fun setEndTime(endTime: Long?) {
        this.endTime = endTime
    }
    fun getEndTime(): Long? = endTime

    fun setProductType(context: Context, productType: ProductType?) {
        this.productType = productType
        // A null type clears productType but keeps the variable and label derived earlier.
        if (productType != null) {
            updateVariable(context)
            updateLabel(context)
        }
    }

    fun track() {
        // Copying the mutable fields into locals lets the compiler smart-cast them to non-null.
        val startTimelocal = startTime
        val endTimeLocal = endTime
        val variableLocal = variable
        val labelLocal = label
        val timing = if (startTimelocal != null &&
            endTimeLocal != null &&
            variableLocal != null &&
            labelLocal != null) {
                // For example, start 1000 and end 4500 give 3500, in whatever unit the caller used
                // for both times.
                val duration = endTimeLocal - startTimelocal
                HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setVariable(variableLocal)
                    .setValue(duration)
                    .setLabel(labelLocal)
                    .build()
            } else {
                Log.e(PaymentTimeTracker::class.java.simpleName, "Need to set start and end time before tracking")
                // An empty map marks the incomplete case, so the check below sends nothing.
                mapOf<String, String>()
            }
        if (timing.isNotEmpty()) {
            ApplicationParkeon.getParkeonApplication().sendParams(timing)
        }
    }
}
