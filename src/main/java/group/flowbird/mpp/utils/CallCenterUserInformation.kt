/*
 * Builds the plain-text user and device summary for a call-center message. It starts with a title,
 * then adds labelled lines for login, phone, app version, device model with Android release, and
 * the last park facility used. It ends with a problem-description prompt. appendField puts a
 * string-resource label in front of a value and passes the result to appendLine. Because
 * appendLine skips null or empty text, missing data leaves no line at all. Shared preferences and
 * Build values are read again on every toString call, so the text reflects the current state each
 * time.
 */
package group.flowbird.mpp.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.version.AppVersionProvider

class CallCenterUserInformation(
    val context: Context,
    val customer: CustomerModel
) {
    private fun appendLine(messageBody: StringBuilder, string: String?) {
        // Null or empty text adds nothing, so missing values never produce blank lines; each added
        // line is preceded by a line break.
        if (string != null && string.isNotEmpty()) {
            messageBody.append("\n")
            messageBody.append(string)
        }
    }

    /**
     * Empty values are dropped here, so the label alone is never written.
     */
    private fun appendField(messageBody: StringBuilder, stringId: Int, value: String?) {
        if (value != null && value.isNotEmpty()) {
            try {
                appendLine(messageBody, context.getString(stringId) + ": " + value)
            } catch (e: Resources.NotFoundException) {
                // If the label resource cannot be found, the bare value is still kept.
                appendLine(messageBody, value)
            }

        }
    }

    override fun toString(): String {
        val messageBody = StringBuilder()
        messageBody.append(context.getString(R.string.more_email_information_about_user_title))
        appendField(messageBody, R.string.more_email_login_field_title, customer.login)
        appendField(messageBody, R.string.more_email_phone_number_field_title, customer.phone)


        // This stays empty when the version lookup throws, and appendField then drops the version
        // line.
        var app_version = ""
        try {
            app_version = AppVersionProvider().getActualVersion(context)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        appendField(messageBody, R.string.more_email_app_version_field_title, app_version)

        val manufacturer: String? = Build.MANUFACTURER
        var deviceName: String? = Build.MODEL
        // Prefix the model with the manufacturer unless it already starts with it
        if (deviceName != null && manufacturer != null) {
            if (!deviceName.startsWith(manufacturer)) {
                deviceName = "$manufacturer $deviceName"
            }
        } else {
            // If either Build value is null, the whole device name is dropped and only the release
            // can appear.
            deviceName = null
        }
        // Added after the device name, e.g. "Google Pixel 7 13".
        val androidRelease: String? = Build.VERSION.RELEASE
        // A space is added only when both parts exist; with no device name the value is just the
        // release, such as "13".
        val deviceInfo = StringBuilder()
        if (null != deviceName) {
            deviceInfo.append(deviceName)
        }
        if (null != androidRelease) {
            if (deviceInfo.isNotEmpty()) {
                deviceInfo.append(" ")
            }
            deviceInfo.append(androidRelease)
        }
        appendField(messageBody, R.string.more_email_smartphone_model_field_title, deviceInfo.toString())

        val preferences = context.getSharedPreferences(
            Constants.PreferencesKey.PARKEON_PREFS,
            Context.MODE_PRIVATE
        )
        // A missing key falls back to an empty string, which the check below skips.
        val lastParkFacilityCode =
            preferences.getString("last_park_facility_name", "")

        if (!lastParkFacilityCode.isNullOrEmpty()) {
            appendField(messageBody, R.string.more_email_park_used, lastParkFacilityCode)
        }
        // The embedded line breaks leave an empty line before the prompt and end the text with a
        // line break after it.
        appendLine(messageBody, "\n" + context.getString(R.string.more_email_problem_description_title) + " \n")
        return messageBody.toString()
    }
}
