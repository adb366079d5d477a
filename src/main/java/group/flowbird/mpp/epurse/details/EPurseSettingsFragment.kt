/*
 * Settings screen for an e-purse: it shows whether auto recharge is on, opens auto top-up setup,
 * and offers top-up and delete buttons. onViewCreated wires the buttons once, while
 * updateAutoRechargeSection runs both there and from updateUi whenever DetailsFragment delivers an
 * account. Top-up and delete appear only when ePurse.topUpViewInterface is set, and delete also
 * needs a deletable account. deleteAccount is reached directly or after
 * DeleteEpurseClickListener's confirmation; it closes the screen on success and otherwise shows an
 * error alert.
 */
package group.flowbird.mpp.epurse.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.epurse.UiUtils.applyColorOnButton
import group.flowbird.mpp.epurse.UiUtils.applyTextColor
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.UserErrorProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * EPurse settings screen
 */
internal class EPurseSettingsFragment : DetailsFragment() {
    private val eCardVisible = true

    /**
     * Each view is looked up on first read and then kept, so the first read must come after the
     * view is created, or null is kept.
     */
    private val autoRechargeSettingsLayout: LinearLayout? by lazy { view?.findViewById<LinearLayout>(group.flowbird.mpp.epurse.R.id.epurseAutoRechargeSettings) }
    private val topUpButton: Button? by lazy { view?.findViewById<Button>(group.flowbird.mpp.epurse.R.id.btnTopUp) }
    private val deleteButton: Button? by lazy { view?.findViewById<Button>(group.flowbird.mpp.epurse.R.id.deleteEpurse) }
    private val autoRechargeState: TextView? by lazy { view?.findViewById<TextView>(group.flowbird.mpp.epurse.R.id.autoRechargeStateTv) }
    private val autoRechargeLabelView: TextView? by lazy { view?.findViewById<TextView>(group.flowbird.mpp.epurse.R.id.autoRechargeLabel) }
    private val autoRechargeSettingsView: TextView? by lazy { view?.findViewById<TextView>(group.flowbird.mpp.epurse.R.id.autoRechargeSettings) }


    /**
     * Fills the auto-recharge row from the given account: its state text follows
     * autoRecharge.isActive, and the row and its click handler appear only for an
     * auto-rechargeable account.
     */
    private fun updateAutoRechargeSection(ePurseAcc: PaymentMethodModel?) {
        val autoRechargeData = ePurseAcc?.data
        // A null account, data or autoRecharge shows the disabled text.
        if (autoRechargeData?.autoRecharge?.isActive == true) {
            // Auto recharge is active
            autoRechargeState?.text = getTranslatedString(R.string.general_enabled)
        } else {
            autoRechargeState?.text = getTranslatedString(R.string.general_disabled)
        }

        // The if expression also picks the heading: the auto-recharge subtitle when rechargeable,
        // otherwise the settings title.
        val label: String = if (autoRechargeData?.isAutoRechargeable == true) {
            autoRechargeSettingsLayout?.visibility = View.VISIBLE
            // The tap reads ePurse.account at that moment rather than the ePurseAcc passed in, and
            // does nothing if there is no account or activity then.
            autoRechargeSettingsLayout?.setOnClickListener {
                ePurse.account?.let { account ->
                    activity?.let { activity ->
                        ePurse.setAutoTopUp(activity, account)
                    }
                }
            }
            getTranslatedString(R.string.epurse_settings_auto_recharge_subtitle)
        } else {
            autoRechargeSettingsLayout?.visibility = View.GONE
            getTranslatedString(R.string.epurse_settings_title)
        }
        autoRechargeLabelView?.text = label
        applyTextColor(autoRechargeLabelView, uiParams.ePurseScreenTitleTextColor)
    }

     /**
      * Deletes the current account through ePurse.deleteEpurse while a progress dialog shows; with
      * no account or uid, nothing happens.
      */
     fun deleteAccount() {
        ePurse.account?.uid?.let {
            screenManager.showProgressDialog()
            ePurse.deleteEpurse(it, object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // The progress dialog is hidden in both callbacks before their results are
                    // handled.
                    screenManager.hideProgressDialog()
                    if (response.isSuccessful) {
                        // Reports a top-up amount of 0.0 to the top-up view interface, then closes
                        // the screen with finishWithResult.
                        ePurse.topUpViewInterface?.onTopUpComplete(0.0)
                        screenManager.finishWithResult()

                    } else {
                        // An unsuccessful HTTP status is turned into a user message by
                        // UserErrorProvider and shown with only an OK button.
                        showAlert(
                            messageId = UserErrorProvider.getUserErrorMessageResID(response, null),
                            positiveButton = EPurseAlert.EPurseAlertButton(
                                getTranslatedString(R.string.general_ok)
                            )
                        )
                    }
                }

                // Failures that give no HTTP response arrive here instead, and their throwable is
                // mapped to a message.
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    screenManager.hideProgressDialog()
                    showAlert(
                        messageId = UserErrorProvider.getFailResponseErrorMessageResId(t),
                        positiveButton = EPurseAlert.EPurseAlertButton(
                            getTranslatedString(R.string.general_ok)
                        )
                    )
                }
            })
        }
    }





    override fun isECardVisible(): Boolean {
        return eCardVisible
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu before passing it to super.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(group.flowbird.mpp.epurse.R.layout.epurse_settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering for the options menu is what makes onCreateOptionsMenu run and clear it.
        setHasOptionsMenu(true)
        autoRechargeSettingsView?.text = getTranslatedString(R.string.epurse_settings_auto_recharge_label)
        applyTextColor(autoRechargeSettingsView, uiParams.ePurseLabelTextColor)
        applyTextColor(autoRechargeState, uiParams.inputHintTextColor)

        // Top-up is offered only when a top-up view interface is registered; its click goes
        // through TopUpClickListener.
        if (ePurse.topUpViewInterface != null) {
            topUpButton?.text = getTranslatedString(R.string.epurse_dashboard_top_up_button_label)
            applyColorOnButton(topUpButton, uiParams.buttonsThemeColor)
            topUpButton?.setOnClickListener(TopUpClickListener(this))
            topUpButton?.visibility = View.VISIBLE
        } else {
            topUpButton?.visibility = View.GONE
        }

        val account = ePurse.account
        val accountData = account?.data
        // Delete needs an account flagged deletable and a registered top-up view interface; any
        // other case hides the button.
        if (account != null && accountData?.isDeletable == true) {
            if (ePurse.topUpViewInterface != null) {
                deleteButton?.text =
                    getTranslatedString(R.string.epurse_settings_delete_button_label)
                deleteButton?.setOnClickListener(DeleteEpurseClickListener(this))
                deleteButton?.visibility = View.VISIBLE
            } else {
                deleteButton?.visibility = View.GONE
            }
        } else {
            deleteButton?.visibility = View.GONE
        }

        // Fills the auto-recharge section at once from the current account; later accounts arrive
        // through updateUi.
        val ePurseAcc = ePurse.account
        updateAutoRechargeSection(ePurseAcc)
    }

    /**
     * Runs for each account DetailsFragment delivers, but refreshes only the auto-recharge
     * section, not the buttons.
     */
    override fun updateUi(ePurseAcc: PaymentMethodModel?){
        updateAutoRechargeSection(ePurseAcc)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
