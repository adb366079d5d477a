package group.flowbird.mpp.listeners

import android.content.DialogInterface
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.model.order.OrderDetails

/**
 * Helper for displaying fragments and activities, as well as for displaying dialogs.
 */
interface ScreenManager {

    /**
     * The same as [goToFragment] with additional key-value pairs into bundle.
     *
     * @param args - additional data sent to the destination
     */

    fun goToFragment(canonicalName: String?, args: Bundle?, replace: Boolean? = true) {}

    /**
     * Go to the fragment without passing any data.
     * @see goToFragment
     */
    fun goToFragment(canonicalName: String?) {}

    /**
     * Navigates to the destination using the given [FragmentManager].
     *
     * @param args - additional data sent to the destination
     */
    fun goToFragment(fragMan: FragmentManager, canonicalName: String?, args: Bundle?, replace: Boolean? = true) {}

    /**
     * Shows progress dialog that prevents user from interacting with UI before
     * completion of required operation.
     */
    fun displayProgressDialog()

    /**
     * Will hide progress dialog from [displayProgressDialog].
     */
    fun hideProgressDialog()


    /**
     * Call this method to show a dialog with the given message resource.
     */
    fun displayAlertDialog(
            @StringRes messageResId: Int,
            clickListener: DialogInterface.OnClickListener? = null)



    /**
     * Takes the message as text. The overload below takes a string resource id.
     */
    fun displayBackPressedMessage(message: String, beforeBack: Runnable? = null)
    /**
     * BankingCardWebViewClient uses this when the error URL signals a payment cancelled by the
     * customer.
     */
    fun displayBackPressedMessage(
            @StringRes msgResId: Int,
            beforeBack: Runnable? = null)



    /**
     * Go to Google Play to the app page.
     *
     * @param appPackage - string package ID
     */
    fun goToPlayMarket(appPackage: String)

    /**
     * BankingCardWebViewClient calls this when the success URL arrives with no signed-in customer.
     */
    fun showCriticalErrorDialog()

    /**
     * originScreen tells the order details which screen opened them.
     */
    fun showOrderDetails(orderDetails: OrderDetails, originScreen: OriginScreen)

    fun goToLogin()
}
