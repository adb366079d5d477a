/*
 * Handles the delete-purse button. A purse holding money needs confirmation in an alert before
 * EPurseSettingsFragment.deleteAccount runs, while an empty purse is deleted at once.
 */
package group.flowbird.mpp.epurse.details

import android.text.SpannableStringBuilder
import android.view.View
import group.flowbird.mpp.R
import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.views.EPurseAlert
import group.flowbird.mpp.utils.ApplicationUtils
import java.util.Currency

/**
 * The listener is bound to the settings fragment that supplies the account, translations, the
 * alert and the delete call.
 */
internal class DeleteEpurseClickListener(
    private val fragment: EPurseSettingsFragment
): View.OnClickListener {

    /**
     * The alert text is a bold title, a line break, the balance label with the amount placed
     * around its currency symbol by CurrencyUtils, then the warning message.
     */
    override fun onClick(v: View?) {
        // A null account, data or balance counts as 0 and skips the confirmation. The confirm
        // branch needs the account's currency code for Currency.getInstance. Only the positive
        // button deletes; cancel just closes the alert.
        if ((fragment.ePurse.account?.data?.balance ?: 0.0f) > 0f) {
            // if balance > 0 - show empty and delete popup
            fragment.showAlert(
                message = SpannableStringBuilder()
                    .append(ApplicationUtils.formatHtmlString("<b>${fragment.getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_title)}</b>"))
                    .appendLine()
                    .append(fragment.getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_balance_text))
                    .append(
                        "${
                            CurrencyUtils.adaptCurrencyPositionToSymbol(
                                fragment.ePurse.account?.data?.balance.toString(),
                                fragment.ePurse.account?.data?.currency?.let { Currency.getInstance(it) }!!
                            )
                        }"
                    )
                    .appendLine()
                    .append(fragment.getTranslatedString(R.string.epurse_settings_delete_confirmation_popup_message_text)) as CharSequence,
                positiveButton = EPurseAlert.EPurseAlertButton(
                    title = fragment.getTranslatedString(R.string.epurse_settings_delete_button_label)
                ) { fragment.deleteAccount() },
                negativeButton = EPurseAlert.EPurseAlertButton(
                    title = fragment.getTranslatedString(R.string.epurse_topup_form_confirmation_popup_cancel_button_label)
                )
            )
        } else {
            // just delete epurse
            fragment.deleteAccount()
        }
    }
}
