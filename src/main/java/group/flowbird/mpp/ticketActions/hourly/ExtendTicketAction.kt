/*
 * Wires the hourly ticket's extend button: it shows only when the ticket is extendable, and a
 * click logs an analytics event, records the click time, stores a fresh order as the current order
 * and starts the payment activity with the ticket to extend and the optional theme.
 */
package group.flowbird.mpp.ticketActions.hourly

import android.content.Intent
import android.widget.Button
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CircularPaymentActivity
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.ticketActions.AbstractTicketActions
import group.flowbird.mpp.utils.InitUtils

class ExtendTicketAction(
    ticketActionFragment: TicketActionFragment,
    private val extendTicketActionsData: ExtendTicketActionsData,
    private val extendButton: Button

) : AbstractTicketActions(ticketActionFragment){


    override fun initActionsViews() {
        initTicketActionView(extendButton, extendTicketActionsData.extendable) { v ->
            v?.context?.run {
                getGAManager()?.trackEvent(
                    getString(R.string.stats_category_feature),
                    getString(R.string.stats_action_request),
                    getString(R.string.stats_label_ticket_extension)
                )
                ApplicationParkeon.getParkeonApplication()
                    .setRememberExtendTicketStartTime(System.currentTimeMillis())
                // Only an explicit false takes this branch, so null presenter or params build the
                // regular order; with vehicles hidden, the order comes from the hk_order.xml
                // template with the default user type and no car.
                val order: Order = if (uiParamsPresenter?.uiParams?.isVehicleVisibilityEnabled == false) {
                    InitUtils.initNewOrder(this, repository.accountRepository.currentCustomer, null, "hk_order.xml").apply {
                        updateStatus(UserType.getDefault())
                        updateCar(null)
                    }
                } else {
                    InitUtils.initNewOrder(this, repository.accountRepository.currentCustomer, null)

                }
                repository.accountRepository.currentOrder = order
                val intent = Intent(this, CircularPaymentActivity::class.java)
                intent.putExtra(
                    "com.parkeon-mpp.androidapp.sis_theme",
                    extendTicketActionsData.interParkingTheme
                )
                intent.putExtra(
                    "com.parkeon-mpp.androidapp.ticket_to_extend",
                    extendTicketActionsData.orderExtendData
                )
                startActivity(intent)
            }
        }

    }
}
