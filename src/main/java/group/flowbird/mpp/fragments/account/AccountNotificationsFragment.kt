/*
 * Shows and edits the current customer's notification preferences: SMS, push and email reminders,
 * confirmations, the offers-email subscription and two reminder delays. onViewCreated copies the
 * customer's stored values into the controls and the picked-delay fields, then attaches listeners.
 * updateSaveButtonState compares those controls with the customer's mpp model.
 * patchCustomerRequest sends a PATCH and keeps what it sent in pendingData; onSuccessResponse
 * writes that data back into the customer model. When uiParams.isPushSetupDuringRegiFeature is
 * set, only a single push switch is shown, and every toggle saves at once.
 */
package group.flowbird.mpp.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.AbstractSummaryFragment
import group.flowbird.mpp.fragments.HoursDaysPickerDialog
import group.flowbird.mpp.fragments.MinutesPickerDialog
import group.flowbird.mpp.listeners.OnReminderDelayPickListener
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.pojo.backup.AccountNotificationData
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MSwitch
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.AccountNotificationFragmentSetter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the checked-change listener for its own checkboxes and as the receiver of reminder-delay
 * picks, so a single instance handles every control event.
 */
class AccountNotificationsFragment : HeaderAbstractFragment<ScreenManager>(),
    CompoundButton.OnCheckedChangeListener, OnReminderDelayPickListener {
    /**
     * Read once when the fragment is constructed; a successful save mutates this same object
     * instead of fetching a fresh one.
     */
    private var customer: CustomerModel? = repository.accountRepository.currentCustomer
    /**
     * Comes from the fragment arguments in onViewCreated and decides both toolbar handling and
     * where the user ends up after a save.
     */
    private var isFromOtherActivity = false
    /**
     * Holds the most recently enqueued request; onSuccessResponse ignores responses whose call is
     * not this one.
     */
    private var patchCall: Call<Void>? = null
    /**
     * Keeps the values that were sent, so the customer model changes only after the server accepts
     * them.
     */
    private var pendingData: AccountNotificationData? = null
    /**
     * The three picked delays are seeded in onViewCreated, updated by the picker callbacks, and
     * sent as they are in the PATCH.
     */
    private var pickedHours = 0
    private var pickedDays = 0
    private var pickedMinutes = 0
 
    /**
     * Each view is resolved on first access and cached, including a null result, so these must
     * first be read after onCreateView has returned a view.
     */
    private val ackAfterPaymentsSMSCheckBox by lazy { view?.findViewById<CheckBox>(R.id.ackAfterPaymentsSMSCheckBox) }
    private val pushReminderCheckBox by lazy { view?.findViewById<CheckBox>(R.id.pushReminderCheckBox) }
    private val confirmationEmailCheckBox by lazy { view?.findViewById<CheckBox>(R.id.confirmationEmailCheckBox) }
    private val emailReminderCheckBox by lazy { view?.findViewById<CheckBox>(R.id.emailReminderCheckBox) }
    private val hourlyDelayTextView by lazy { view?.findViewById<TextView>(R.id.hourlyDelayReminderTextView) }
    private val longTermDelayTextView by lazy { view?.findViewById<TextView>(R.id.longTermDelayReminderTextView) }
    private val smsDividerView by lazy { view?.findViewById<View>(R.id.smsDividerView) }
    private val smsNotificationLayout by lazy { view?.findViewById<ViewGroup>(R.id.smsNotificationLayout) }
    /**
     * The SMS reminder checkbox and footer are looked up inside the SMS layout, not the whole
     * fragment view.
     */
    private val smsReminderCheckBox by lazy { smsNotificationLayout?.findViewById<CheckBox>(R.id.smsReminderCheckBox) }
    private val footerTextView by lazy { smsNotificationLayout?.findViewById<TextView>(R.id.footerTextView) }
    private val hourlyDelayLayout by lazy { view?.findViewById<View>(R.id.hourlyDelayReminderLinearLayout) }
    private val longTermDelayLayout by lazy { view?.findViewById<View>(R.id.longTermDelayReminderLinearLayout) }
    private val saveButton by lazy { view?.findViewById<Button>(R.id.saveButton) }
    private val acceptOffersEmailCheckBox by lazy { view?.findViewById<CheckBox>(R.id.emailSubscriptionCheckbox) }
    private val pushSetupSwitch by lazy { view?.findViewById<MSwitch>(R.id.turnOnNotificationSwitch) }
    private val flowbirdSettingsContainer by lazy { view?.findViewById<LinearLayout>(R.id.flowbird_settings_container) }
    private val hkSettingsContainer by lazy { view?.findViewById<LinearLayout>(R.id.hk_settings_container) }
    private val toolbar by lazy { view?.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar) }
    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_notification_screen
    override val headerStringResId: Int = R.string.my_account_notifications_title

    /**
     * Enables save only when at least one control differs from the stored mpp model. Example:
     * stored hourly delay 15, picked 15, and every box matches, so the whole conjunction is true
     * and the button is disabled; ticking one box makes it enabled. A null stored delay never
     * equals an Int, so it keeps the button enabled.
     */
    private fun updateSaveButtonState() {

            val currentMppReminderModel = customer?.mpp

            if (currentMppReminderModel != null && saveButton != null) {
                saveButton?.isEnabled = !((smsReminderCheckBox?.isChecked == currentMppReminderModel.isReminderSMS
                        && ackAfterPaymentsSMSCheckBox?.isChecked == currentMppReminderModel.isAckAfterPaymentsSMS
                        && confirmationEmailCheckBox?.isChecked == currentMppReminderModel.isConfirmationEmail
                        && pushReminderCheckBox?.isChecked == currentMppReminderModel.isReminderPush

                        && emailReminderCheckBox?.isChecked == currentMppReminderModel.isReminderEmail
                        && (currentMppReminderModel.reminderDelayHourly?.minute == pickedMinutes)
                        && (currentMppReminderModel.reminderDelayLongTerm?.day == pickedDays && currentMppReminderModel.reminderDelayLongTerm?.hour == pickedHours
                        && acceptOffersEmailCheckBox?.isChecked == currentMppReminderModel.isAcceptOffersEmail)))
            } else {
                // With no stored model there is nothing to compare against, so saving stays
                // possible.
                saveButton?.isEnabled = true
            }
    }

    /**
     * Opens the minutes picker preloaded with the current value under the "minutes picked" key; a
     * confirmed value comes back through onConfirmHourlyReminderDelay.
     */
    fun onReminderDelayHourlyClicked() {
        // Returns silently when the fragment has no host activity.
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = MinutesPickerDialog()
        dialog.arguments = Bundle().apply {
            putInt("minutes picked", pickedMinutes)
        }
        dialog.show(fragmentManager, "TIME_MINUTES")
    }

    /**
     * Same pattern for the long-term delay: the current days and hours go in, and
     * onConfirmLongTermReminderDelay receives the result.
     */
    fun onReminderDelayLongTermClicked() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = HoursDaysPickerDialog()
        dialog.arguments = Bundle().apply {
            putInt("hours picked", pickedHours)
            putInt("days picked", pickedDays)
        }
        dialog.show(fragmentManager, "TIME_DATES")
    }

    fun patchCustomerRequest() {
        val customer = this.customer ?: return
        // In push-setup mode the push flag comes from the switch; otherwise it comes from the push
        // checkbox.
        val pushReminder = if (uiParams.isPushSetupDuringRegiFeature) {
            pushSetupSwitch?.isChecked ?: false
        } else {
            pushReminderCheckBox?.isChecked ?: false
        }
        // A missing view counts as unchecked, so every flag becomes false rather than null.
        val data = AccountNotificationData(
            smsReminderCheckBox?.isChecked ?: false,
            ackAfterPaymentsSMSCheckBox?.isChecked ?: false,
            confirmationEmailCheckBox?.isChecked ?: false,
            pushReminder,
            emailReminderCheckBox?.isChecked ?: false,
            pickedMinutes,
            pickedDays,
            pickedHours,
            acceptOffersEmailCheckBox?.isChecked ?: false
        )
        pendingData = data
        // The argument order differs from the constructor: here long-term hours come before days,
        // while the data constructor takes days before hours.
        val call = Rest.patchCustomerReminders(
            customer,
            data.smsReminder,
            data.pushReminder,
            data.emailReminder,
            data.ackAfterPaymentsSMS,
            data.confirmationEmail,
            data.hourlyMinutesDelay,
            data.longTermHoursDelay,
            data.longTermDaysDelay,
            data.emailSubscription
        )
        patchCall = call
        // If Rest returns no call, nothing is sent and no progress dialog appears.
        if (call != null) {
            displayProgressDialog()
            call.enqueue(this as Callback<Void>)
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateSaveButtonState()
    }

    /**
     * Example: a pick of 30 sets the label to "30" followed by the translated short minutes
     * string.
     */
    override fun onConfirmHourlyReminderDelay(minutes: Int) {
        pickedMinutes = minutes
        hourlyDelayTextView?.text =
            pickedMinutes.toString() + getTranslatedString(R.string.parkings_create_ticket_confirmation_minutes_short)
        updateSaveButtonState()
    }

    override fun onConfirmLongTermReminderDelay(days: Int, hours: Int) {
        pickedDays = days
        pickedHours = hours
        // Example: 2 days and 3 hours gives "2" + day string + " 3" + hour string.
        longTermDelayTextView?.text = pickedDays.toString() + getTranslatedString(R.string.general_day) + " " + pickedHours.toString() + getTranslatedString(R.string.general_hour)
        updateSaveButtonState()
    }

      override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
          return inflater.inflate(R.layout.notifications_setup, container, false)
    }

    /**
     * Only the response to patchCall is handled here; the superclass still sees every response
     * first.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        if (call == patchCall) {
            // Returns early if no data was recorded for the request.
            val data = this.pendingData ?: return

            hideProgressDialog()

            // update customer information according to changes made

            customer?.let {
                trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_update_notification), null, null)
                it.updateSMSReminder(data.smsReminder)
                it.updateSMSConfirm(data.ackAfterPaymentsSMS)
                it.updateIsConfirmationEmail(data.confirmationEmail)
                it.updateIsReminderPush(data.pushReminder)
                it.updateIsReminderEmail(data.emailReminder)
                it.updateHourlyDelay(data.hourlyMinutesDelay)
                // The customer setter takes days before hours.
                it.updateLTTDelay(data.longTermDaysDelay, data.longTermHoursDelay)
                it.updateAcceptOffersEmail(data.emailSubscription)
            }

            trackEvent(getString(R.string.stats_category_general_modification), getString(R.string.stats_action_adjust), getString(R.string.stats_label_app_notification))
            // The saved values now equal the model, so there is nothing left to save.
            saveButton?.isEnabled = false
            // When opened from another flow, it refreshes the first AbstractSummaryFragment found
            // and pops the back stack; if none is found, neither happens and no message is shown.
            if (isFromOtherActivity) {
                val outboundFragment = activity
                    ?.supportFragmentManager
                    ?.fragments
                    ?.firstOrNull { it is AbstractSummaryFragment }

                val summaryFragment = outboundFragment as? AbstractSummaryFragment
                summaryFragment?.let { it ->
                    it.updateReminderLayout()
                    activity
                        ?.supportFragmentManager
                        ?.popBackStack()
                }

            }else {
                // When the screen stays open, a confirmation message is shown instead.
                displayMessage(R.string.account_information_save_success)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Defaults to false when the key is absent.
            isFromOtherActivity = it.getBoolean("group.flowbird.fragment_with_different_activity", false)
        }
        if (isFromOtherActivity) {
            toolbar?.visibility = View.GONE
        } else {
            // The toolbar becomes the default toolbar only when the host is a NoTitleActivity.
            toolbar?.let { toolbar -> (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar) }
        }

        // Branding is applied before the customer check, so it runs even when no customer is
        // loaded.
        AccountNotificationFragmentSetter().setParams(
            this,
            uiParams
        )

        // Without a customer, the controls keep their layout defaults and get no listeners.
        val customer = this.customer ?: return
        if (uiParams.isPushSetupDuringRegiFeature){
            flowbirdSettingsContainer?.visibility = View.GONE
            // The initial value is set before the listener is attached, so loading it does not
            // fire a PATCH; each later toggle saves immediately.
            pushSetupSwitch?.let {
                it.isChecked = customer.isReminderPush()
                 it.setOnCheckedChangeListener { _, _ -> patchCustomerRequest() }
            }
        } else {
            hkSettingsContainer?.visibility = View.GONE

            // Initial values are set before the listeners are attached further down, so these
            // assignments do not trigger updateSaveButtonState.
            smsReminderCheckBox?.isChecked = customer.isSMSReminder()
           ackAfterPaymentsSMSCheckBox?.isChecked = customer.isAcknowledgeSMS()
           pushReminderCheckBox?.isChecked = customer.isReminderPush()
           confirmationEmailCheckBox?.isChecked = customer.isConfirmationEmail()
           emailReminderCheckBox?.isChecked = customer.isEmailReminder()
           acceptOffersEmailCheckBox?.isChecked = customer.isAcceptOffersEmail()

            //Hourly delay
            val mins = getTranslatedString(R.string.parkings_create_ticket_confirmation_minutes_short)
            val currentHourlyDate = customer.reminderDelayHourly
            val customerHourlyDate = currentHourlyDate.toString()
            // A missing stored hourly delay falls back to MinutesPickerDialog.DEFAULT_MINUTES for
            // both the label and pickedMinutes.
            if (currentHourlyDate == null || customerHourlyDate.isEmpty()) {
               hourlyDelayTextView?.text = MinutesPickerDialog.DEFAULT_MINUTES.toString() + mins
                pickedMinutes = MinutesPickerDialog.DEFAULT_MINUTES
                DateHolder().hour = pickedMinutes
            } else {
               pickedMinutes = currentHourlyDate.minute
                hourlyDelayTextView?.text = pickedMinutes.toString() + mins
            }

            //Long-term delay
            val currentLTTDate = customer.reminderDelayLongTerm
            val customerLTTDate = currentLTTDate.toString()
            // A missing long-term delay uses the picker's default days and hours, while the label
            // shows one day.
            if (currentLTTDate == null || customerLTTDate.isEmpty()) {
                val daysTranslation =  getTranslatedString(R.string.general_day)
                longTermDelayTextView?.text = "1" + daysTranslation
                pickedDays = HoursDaysPickerDialog.DEFAULT_DAYS
                pickedHours = HoursDaysPickerDialog.DEFAULT_HOURS
                DateHolder().let {
                    it.hour = pickedHours
                    it.day = pickedDays
                }
            } else {
                // The label is built only from non-zero parts. Example: 2 days and 0 hours sets
                // pickedDays to 2 and pickedHours to 0, with a day-only label. 0 days and 5 hours
                // sets pickedHours to 5, leaves pickedDays at its prior value, and starts the
                // label with a space.
                val textBuilder = StringBuilder()
                if (currentLTTDate.day > 0) {
                    pickedDays = currentLTTDate.day
                    textBuilder.append(currentLTTDate.getShortDay(context))
                }

                if (currentLTTDate.hour > 0) {
                    pickedHours = currentLTTDate.hour
                    textBuilder.append(" ").append(currentLTTDate.getShortHour(context))
                } else if (currentLTTDate.day <= 0) {
                    // neither days nor hours set: fall back to one hour
                    pickedHours = 1
                    textBuilder.append(" ").append(currentLTTDate.getShortHour(context))
                } else {
                    pickedHours = currentLTTDate.hour
                }
                longTermDelayTextView?.text = textBuilder.toString()
            }

            // The SMS controls are shown only when the deployment country for the favourite
            // country has isOutSmsActive set to true; a null country hides them.
            val deploymentCountry = TrademarkSingleton.getDeploymentCountry(customer.person.favouriteCountry)

            //SMS section
            val visibility = if (deploymentCountry?.isOutSmsActive == true) View.VISIBLE else View.GONE
            smsDividerView?.visibility = visibility
           ackAfterPaymentsSMSCheckBox?.visibility = visibility
           smsNotificationLayout?.visibility = visibility
            // The footer under the SMS options takes the branding warning colour.
            UiParamsSetter.applyTextColor(footerTextView, uiParams.warningColor)

            //Listeners
           smsReminderCheckBox?.setOnCheckedChangeListener(this)
           ackAfterPaymentsSMSCheckBox?.setOnCheckedChangeListener(this)
           pushReminderCheckBox?.setOnCheckedChangeListener(this)
           confirmationEmailCheckBox?.setOnCheckedChangeListener(this)
           emailReminderCheckBox?.setOnCheckedChangeListener(this)
           acceptOffersEmailCheckBox?.setOnCheckedChangeListener(this)

            // The delay rows open their pickers, and save sends whatever the controls show at that
            // moment.
            hourlyDelayLayout?.setOnClickListener { onReminderDelayHourlyClicked() }
            longTermDelayLayout?.setOnClickListener { onReminderDelayLongTermClicked() }
            saveButton?.setOnClickListener { patchCustomerRequest() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
   }
}
