/*
 * Builds a non-cancelable popup about a specific period, looking up the title and message strings
 * by resource names assembled at runtime from messageWordingPostfix. The message's end-time
 * placeholder is replaced by the formatted end date and time, and a single OK button runs the
 * caller's listener. Translations come from the shared preferences manager.
 */
package group.flowbird.mpp.dialogs

import android.content.Context
import android.content.DialogInterface
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import java.util.Date

class SpecificDaysDialog(context: Context, messageWordingPostfix: String, endDate: Date,
                         okButtonClickListener: DialogInterface.OnClickListener, uiParams: UiParams) : Popup(context, uiParams) {

    private val preferences: SharedPreferencesManager

    init {
        this.preferences = SharedPreferencesManager.getInstance()
        // getIdentifier returns 0 for an unknown name, so a missing title resource leaves the
        // popup without a title.
        val title = findStringResourceId("paris.specific_period.pop_up.title.$messageWordingPostfix")
        setTitle(if (title > 0) preferences.getTranslateString(title).toString() else null)

        setCancelable(false)
        var resourceId = findStringResourceId("paris.specific_period.pop_up.message." + messageWordingPostfix)
        // A postfix with no matching message resource falls back to the generic message.
        if (resourceId <= 0) {
            resourceId = R.string.paris_specific_period_pop_up_message_sth
        }
        var message = preferences.getTranslateString(resourceId).toString()
        // The placeholder becomes the date and then the time, separated by one space; text without
        // the placeholder is left unchanged.
        message = message.replace("{%specificPeriodEndTime%}",
            DateUtils.longTermTicketDateFormatDate(getContext(), endDate) + " "
                    + DateUtils.formatDate(getContext(), endDate,false)
        )
        setMessage(message)
        setPositiveButton(R.string.general_ok, okButtonClickListener)
    }

    /**
     * Resolves a string resource by name within the app's own package, giving 0 when none exists.
     */
    private fun findStringResourceId(resourceName: String): Int {
        return context!!.resources.getIdentifier(resourceName, "string", context!!.packageName)
    }

    companion object

}
