/*
 * Shows the summary of a request to stop a running ticket and sends its confirmation. The summary
 * table, amount and payment section are filled from the inherited orderConfirmation, which must be
 * set before the base class calls these hooks; most of them dereference it with !!. A START_STOP
 * product shows the new paid duration and new total, while any other product type shows the
 * reduction and the refund. SMS, auto-renewal and reminder options are always hidden. The buy
 * button sends the confirmation request, and on success the result is stored in the account
 * repository before a dialog is shown or the hosting activity is released.
 */
package group.flowbird.mpp.fragments

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.dialogs.BaseConfirmationDialog
import group.flowbird.mpp.dialogs.StopConfirmationDialog
import group.flowbird.mpp.dialogs.ThinParkConfirmationDialog
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewInitializers.PaymentMeansViewInitializer

class StopTicketSummaryFragment : AbstractSummaryFragment() {

    /**START _UI elements */
    private val reminderPeriodLayout: View? by lazy {
        view?.findViewById<View>(com.parkeon.whoosh.R.id.reminderPeriodLinearLayout)
    }


    private val paymentMeansLayout: View? by lazy {
        view?.findViewById<View>(com.parkeon.whoosh.R.id.paymentMeansLinearLayout)
    }

    private val faresTextView: TextView? by lazy {
        view?.findViewById(R.id.billingFaresTextView)
    }
    private val durationTextView: TextView? by lazy {
        view?.findViewById(R.id.billingDurationTextView)
    }
    private val fromTimeTextView: TextView? by lazy {
        view?.findViewById(R.id.billingFromTimeTextView)
    }
    private val toTimeTextView: TextView? by lazy {
        view?.findViewById(R.id.billingToTimeTextView)
    }
    private val fromDateTextView: TextView? by lazy {
        view?.findViewById(R.id.billingFromDateTextView)
    }
    private val toDateTextView: TextView? by lazy {
        view?.findViewById(R.id.billingToDateTextView)
    }


    private val smsReminderCheckBox: CheckBox? by lazy {
        view?.findViewById(R.id.smsReminderCheckBox)
    }

    private val smsConfirmationCheckBox: CheckBox? by lazy {
        view?.findViewById(R.id.smsConfirmationCheckBox)
    }

    private val autoRenewalCheckBox: CheckBox? by lazy {
        view?.findViewById(R.id.autoRenewalCheckbox)
    }
    /**END _UI elements */


    /**START _abstract methods definitions */
    override fun getTrackScreenNameResId(): Int {
        return R.string.firebase_analytics_screen_user_profile_stop_payment_screen
    }

    /**
     * Fills the date and time cells from the beginning and ending dates, and fills the duration
     * cell from a value chosen by product type; endingDate is asserted non-null only for the time
     * formatting.
     */
    override fun absTreatDurations() {
        val beginningDate = orderConfirmation!!.beginningDate
        val endingDate = orderConfirmation!!.endingDate

        val formattedLongTermFromBeginDate = DateUtils.longTermTicketDateFormatDate(context, beginningDate)
        fromDateTextView?.text = formattedLongTermFromBeginDate
        val timeFormat = DateUtils.formatDate(context, beginningDate, false)
        fromTimeTextView?.text = timeFormat
        val longTermTicketFormattedEndDate = DateUtils.longTermTicketDateFormatDate(context, endingDate)
        toDateTextView?.text = longTermTicketFormattedEndDate
        val endTime = DateUtils.formatDate(context, endingDate!!, false)
        toTimeTextView?.text = endTime
        // The choice matches the cell titles set in treatProductType: START_STOP shows the new
        // paid duration, and any other type shows the reduction.
        val rawTimeDuration: DateHolder? =
            if (orderConfirmation!!.productType === ProductType.START_STOP) {
                orderConfirmation!!.newPaidDuration
            } else {
                orderConfirmation!!.reduction
            }
        val formattedDuration = DateUtils.getShortNotEmptyDate(context, rawTimeDuration)
        durationTextView?.text = formattedDuration
    }

    /**
     * Stopping a ticket never offers SMS confirmation or reminders, so both boxes are hidden
     * whatever the base class decided.
     */
    override fun absUpdateSMSVisibility() {
        smsConfirmationCheckBox?.visibility = View.GONE
        smsReminderCheckBox?.visibility = View.GONE
    }

    override fun absPrepareAutoRenewalItem() {
        autoRenewalCheckBox?.visibility = View.GONE
    }

    override fun absPrepareConfirmationItem() {
        smsConfirmationCheckBox?.visibility = View.GONE
    }

    override fun absPrepareReminderItem() {
        smsReminderCheckBox?.visibility = View.GONE
    }

    /**
     * totalAmount is set by initTotalAmount on each resume, so this label depends on that having
     * run first; it is formatted with the order's currency.
     */
    override fun absUpdateAmountLabels() {
        val priceToDisplay = ParkeonUtils.getFormattedOrFreeAmount(
            context, totalAmount,
            orderConfirmation!!.currency
        )

        faresTextView?.text = priceToDisplay

        // The parking fee field is only initialised for START_STOP products.
        if (orderConfirmation!!.productType === ProductType.START_STOP) {
            initParkingFeeField()
        }
    }

    /**
     * Reads the account's stored payment methods rather than fetching them.
     */
    override fun absUpdatePaymentCardSection() {
        setInitialPaymentMethod(repository.accountRepository.paymentMethods)
    }
    /**END _abstract methods definitions */


    override fun treatProductType(orderConfirmation: OrderConfirmation) {
        val productType = orderConfirmation.productType
        val vehicle = orderConfirmation.car
        val vehicleCategory = vehicle.category

        val imageResources: Array<Int> = resHelper
            .getIconIdsForTable(productType, vehicleCategory)
        setSummaryTableCellsTitleIcons(imageResources)

        // START_STOP titles the last two cells duration and fares; every other type titles them
        // reduction and refund, matching the values used in absTreatDurations and initTotalAmount.
        when (productType) {
            ProductType.START_STOP -> setSummaryTableCellsTitleText(
                R.string.parkings_create_ticket_confirmation_start_time_interval_label,
                R.string.parkings_create_ticket_confirmation_end_time_interval_label,
                R.string.parkings_create_ticket_confirmation_duration_label,
                R.string.parkings_create_ticket_confirmation_fares_label
            )
            else -> setSummaryTableCellsTitleText(
                R.string.parkings_create_ticket_confirmation_start_time_interval_label,
                R.string.parkings_create_ticket_confirmation_end_time_interval_label,
                R.string.parkings_create_ticket_confirmation_reduction_label,
                R.string.parkings_create_ticket_confirmation_refund_label
            )
        }
    }

    override fun absOnBuyButtonClick() {
        displayProgressDialog()

        // Sends the current order confirmation with null for both nullable arguments and every
        // flag false; the progress dialog shown above is hidden in the success or error callback.
        performOrderConfirmationCall(orderConfirmation, null, false, false, false, null)
    }


    override fun absOnConfirmRequestSuccess(confirmation: OrderConfirmation) {
        super.absOnConfirmRequestSuccess(confirmation)

        // The stored confirmation is replaced before any dialog or navigation, so later screens
        // read the server's result.
        repository.accountRepository.orderConfirmation = confirmation
        // Display a successful dialog
        hideProgressDialog()
        // This cast yields null only when the fragment is detached; a host that is not an
        // AbstractActivity makes it throw.
        val mActivity = activity as AbstractActivity?

        if (mActivity != null) {
            if (confirmation.productType === ProductType.START_STOP) {
                // The confirmation's theme name picks the dialog: THINPARK gets its own dialog,
                // and every other theme or unknown name gets the standard stop dialog.
                val theme = InterParkingOperator.getByName(confirmation.getConfirmationTheme())

                if (theme === InterParkingOperator.THINPARK) {
                    confirmationDialog =
                        ThinParkConfirmationDialog(
                            mActivity,
                            confirmation,
                            false,
                            BaseConfirmationDialog.SessionType.Stop
                        )
                } else {
                    confirmationDialog =
                        StopConfirmationDialog(
                            mActivity,
                            confirmation,
                            BaseConfirmationDialog.SessionType.Stop
                        )
                }

                displayDialog(confirmationDialog)
            } else {
                // For other product types no dialog is shown: a NoTitleActivity host is reset to
                // its initial state, and any other host finishes with RESULT_OK so its caller sees
                // success.
                val currentActivity = activity

                if (currentActivity is NoTitleActivity) {
                    currentActivity.applyInitialState()
                } else {
                    activity?.let {
                        it.setResult(Activity.RESULT_OK)
                        it.finish()
                    }
                }
            }
        }
    }

    /**
     * Only the progress dialog is dismissed here, and the screen stays open for another attempt.
     */
    override fun absOnConfirmRequestError(result: Any) {
        hideProgressDialog()
    }

    override fun absOnResume() {
        super.absOnResume()
        // Recomputed after the base resume so the amount reflects the current orderConfirmation.
        initTotalAmount()
    }

    /**
     * START_STOP uses newTotalAmount and other types use totalRefund; a null value gives 0F, so an
     * order with no refund amount displays zero.
     */
    override fun initTotalAmount() {
        if (orderConfirmation!!.productType === ProductType.START_STOP) {
            val `val` = orderConfirmation!!.newTotalAmount
            totalAmount = if (`val` != null) {
                `val`.toFloat()
            } else {
                0F
            }
        } else {
            val `val` = orderConfirmation!!.totalRefund
            totalAmount = if (`val` != null) {
                `val`.toFloat()
            } else {
                0F
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A safe cast here, so a different host type simply keeps the default button label.
        val activity = activity as? AbstractActivity

        if (activity != null) {
            buyTicketButton?.text = activity.getTranslatedText(R.string.parkings_currents_stop_ticket_confirmation_submit_btn_label)
        }
    }

    /**
     * Nothing changes without a logged-in customer. For a START_STOP order placed by a customer
     * who is not an employee, the transaction's payment means is shown read-only; every other case
     * hides the whole pay section.
     */
    override fun setInitialPaymentMethod(paymentMethods: List<PaymentMethodModel?>?) {

        if (repository.accountRepository.currentCustomer != null) {
            if (orderConfirmation!!.productType === ProductType.START_STOP
                && repository.accountRepository.currentCustomer?.category !== CustomerCategory.EMPLOYEE
            ) {
                val transaction = orderConfirmation!!.transaction

                transaction?.let {
                    // The transaction uid is matched against the stored methods; with no match, or
                    // with an empty or null list, the view falls back to the transaction's own
                    // data.
                    if (!paymentMethods.isNullOrEmpty()) {
                        val initialPaymentMeansModel =
                            PaymentMeansViewInitializer.getPaymentMethod(it.uid, paymentMethods)

                        initialPaymentMeansModel?.let { im ->
                            paymentMeansViewInitializer!!.initView(
                                im, false, null, false, false,
                                uiParams.themeColor
                            )
                        } ?: run {
                            paymentMeansViewInitializer!!.initView(transaction, false)
                        }
                    } else {
                        paymentMeansViewInitializer!!.initView(transaction, false)
                    }
                }


                // The layout is disabled even when the transaction is null, and the early return
                // keeps the pay section visible.
                paymentMeansLayout?.isEnabled = false
                return
            }
            //Completely hide the select card + pay section, do not display by default any card
            buyWithLinearLayout?.visibility = View.GONE
        }
    }

    /**
     * The stop summary is not part of the parking step navigation.
     */
    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun updateReminderLayout() {
        // The reminder period is hidden together with the reminder checkbox.
        reminderPeriodLayout?.visibility = View.GONE
    }

    /**Not Implemented */
    override fun perform3DSecureCall(id: String) {
    }

    /**
     * Titles the service fee line when the product is not START_STOP, and the fee text comes from
     * newServiceFeeAmount.
     */
    override val notStartStopFeeTitleStringResId: Int =
        R.string.parkings_stop_ticket_confirmation_including_service_fee_message_text

    override fun getNotStartStopServiceFeeAmount(orderConfirmation: OrderConfirmation): String {
        return orderConfirmation.newServiceFeeAmount
    }
}
