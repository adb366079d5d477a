/*
 * Payment summary variant that gives PaymentSummaryFragment its own layout and title string. On
 * every resume it fills in the space number and city from orderConfirmation and sets the
 * notification row's click listener.
 */
package group.flowbird.mpp.fragments

import android.view.View
import android.widget.TextView
import group.flowbird.mpp.R

class HKSummaryFragment: PaymentSummaryFragment() {

    override val fragmentResId: Int = R.layout.billing_hk
    override val notStartStopFeeTitleStringResId: Int =
        R.string.parkings_create_ticket_confirmation_including_parking_message_text

    private val turnOnNotificationLayout: View? by lazy {
        view?.findViewById<View>(R.id.turnOnNotificationLinearLayout)
    }

    private val spaceNumberTv: TextView? by lazy {
        view?.findViewById<TextView>(R.id.location_space_number)
    }

    private val locationLabelTv: TextView? by lazy {
        view?.findViewById<TextView>(R.id.location_label)
    }

    override fun absOnResume() {
        super.absOnResume()

        // Runs on each resume, so the text follows the current orderConfirmation; for example, a
        // label Space with zone number 12 shows Space: 12.
        spaceNumberTv?.let {
            val areaLabel = it.context.getString(R.string.parking_create_ticket_space)
            val area = orderConfirmation.area
            it.text = areaLabel + ": " + area.zoneNumber
        }

        locationLabelTv?.text = orderConfirmation.city
        turnOnNotificationLayout?.setOnClickListener(AppSettingsOpenListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
