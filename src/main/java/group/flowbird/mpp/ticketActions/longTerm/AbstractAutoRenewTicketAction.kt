/*
 * Shared flow for switching an order's auto-renewal. A subclass shows a control and calls
 * displayConfirmSwitchAutoRenewalDialog; on confirmation, launchSwitchAutoRenewal sends the
 * inverse of the current value in the background. The observer runs on the main thread. It writes
 * the server's value back into the shared OrderAutoRenewUpdateData, then notifies the subclass
 * through onRenewalUpdate, then the fragment, then analytics. On failure the fragment displays a
 * message.
 */
package group.flowbird.mpp.ticketActions.longTerm

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.pojo.parking.AutoRenewUpdateOrder
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.ticketActions.AbstractTicketActions
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.XhtmlUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.views.Popup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

abstract class AbstractAutoRenewTicketAction(ticketActionsFragment: TicketActionFragment,
                                             protected val orderAutoRenewUpdateData: OrderAutoRenewUpdateData) : AbstractTicketActions(ticketActionsFragment) {

    /**
     * Null once the fragment has no activity; the dialog then does nothing and the observer skips
     * tracking.
     */
    protected val context: Context?
        get() = ticketActionFragment.activity

    protected fun displayConfirmSwitchAutoRenewalDialog(orderAutoRenewUpdateData: OrderAutoRenewUpdateData) {
        context?.let { context ->
            val autoRenewal = orderAutoRenewUpdateData.autoRenewal
            val popup = Popup(context, ticketActionFragment.uiParams)
            // The message describes the coming change: while renewal is on the dialog asks to
            // disable it, while off it asks to enable it.
            if (autoRenewal) {
                popup.setMessage(R.string.parking_auto_renewal_disable_alert_message)
            } else {
                popup.setMessage(R.string.parking_auto_renewal_enable_alert_message)
            }
            popup.setPositiveButton(R.string.general_confirm) { dialogInterface: DialogInterface, _ ->
                dialogInterface.dismiss()
                launchSwitchAutoRenewal(context, autoRenewal, orderAutoRenewUpdateData.orderId)
            }
            popup.setNegativeButton(R.string.general_cancel)

            // The popup is built for any context but shown only on an Activity that is not
            // finishing.
            if (context is Activity && !context.isFinishing) {
                popup.show()
            }
        }
    }

    private fun launchSwitchAutoRenewal(context: Context, autoRenewal: Boolean, orderId: String) {
        ticketActionFragment.displayProgressDialog()

        // Sends the negated value, so an order currently renewing true is sent false.
        val orderToModifyAutorenewal = InitUtils.initEmptyOrderToModifyAutorenewal(context, !autoRenewal)
        val orderXmlString = XhtmlUtils.documentToString(orderToModifyAutorenewal.documentRef)
        // The request runs on the IO scheduler and results return on the main thread, where the
        // observer updates views.
        Rest.updateAutoRenew(orderId, orderXmlString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(AutoRenewUpdateOrderDisposableObserver())
    }

    /**
     * Called once the auto renewal value of the order has been updated
     * @param newAutoRenewalValue new auto renewal value
     */
    abstract fun onRenewalUpdate(newAutoRenewalValue: Boolean)

    private fun trackAutoRenewUpdate(context: Context,
                                     autoRenewal: Boolean) {
        val category = context.getString(R.string.stats_category_conditioned_feature)
        val action = context.getString(R.string.stats_action_select)
        val label = context.getString(R.string.stats_label_enable_autorenewal)
        // The event value is 1 when renewal ended up enabled and 0 when it ended up disabled.
        val value: Long = if (autoRenewal) {
            1
        } else {
            0
        }

        getGAManager()?.trackEvent(category, action, label, value)
    }

    inner class AutoRenewUpdateOrderDisposableObserver : DisposableObserver<AutoRenewUpdateOrder>() {
        override fun onNext(autoRenewUpdateOrder: AutoRenewUpdateOrder) {
            ticketActionFragment.hideProgressDialog()
            // Stores the server's answer rather than the requested value, so later dialogs and
            // switch resets read the confirmed state.
            orderAutoRenewUpdateData.autoRenewal = autoRenewUpdateOrder.autoRenew
            onRenewalUpdate(autoRenewUpdateOrder.autoRenew)
            ticketActionFragment.onRenewalUpdate(autoRenewUpdateOrder.orderId, autoRenewUpdateOrder.autoRenew)

            context?.let { context ->
                trackAutoRenewUpdate(context, autoRenewUpdateOrder.autoRenew)
            }
        }

        override fun onError(throwable: Throwable) {
            throwable.printStackTrace()

            // Converts the failure into a message id that the fragment can display.
            val apiError = ParkeonApiError(throwable)

            ticketActionFragment.displayMessage(apiError.messageId)
        }

        override fun onComplete() {}

        override fun onStart() {
            ticketActionFragment.displayProgressDialog()
        }
    }
}
