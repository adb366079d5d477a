package group.flowbird.mpp.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.utils.version.AppVersionProvider

/**
 * Builds the plain-text user details block for a support message; toString rebuilds it from the
 * customer and device on every call.
 */
class CallCenterUserInformation(
    val context: Context,
    val customer: CustomerModel
) {
    /**
     * Null or empty strings add nothing; every kept line starts with its own newline, so skipped
     * fields leave no blank lines.
     */
    private fun appendLine(messageBody: StringBuilder, string: String?) {
        if (string != null && string.isNotEmpty()) {
            messageBody.append("\n")
            messageBody.append(string)
        }
    }

    /**
     * If the label resource is missing, the value is still added, just without its label.
     */
    private fun appendField(messageBody: StringBuilder, stringId: Int, value: String?) {
        if (value != null && value.isNotEmpty()) {
            try {
                appendLine(messageBody, context.getString(stringId) + ": " + value)
            } catch (e: Resources.NotFoundException) {
                appendLine(messageBody, value)
            }

        }
    }

    override fun toString(): String {
        val messageBody = StringBuilder()
        messageBody.append(context.getString(R.string.more_email_information_about_user_title))
        appendField(messageBody, R.string.more_email_login_field_title, customer.login)
        appendField(messageBody, R.string.more_email_phone_number_field_title, customer.phone)


        // Stays empty when the package lookup fails, so appendField then leaves the version line
        // out.
        var app_version = ""
        try {
            app_version = AppVersionProvider().getActualVersion(context)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        appendField(messageBody, R.string.more_email_app_version_field_title, app_version)

        var model: String? = ""
        var manufacturer: String? = ""
        var model1: String? = ""
        model = Build.MANUFACTURER
        model1 = Build.MODEL
        // Prefix the model with the manufacturer unless it already starts with it
        if (model1 != null && model != null) {
            // Example: "Google" and "Pixel 7" give "Google Pixel 7". A model that already begins
            // with the exact manufacturer text is kept as is.
            if (!model1.startsWith(model)) {
                model1 = "$model $model1"
            }
        } else {
            model1 = null
        }
        // This holds the Android release string, added after the device name, e.g. "Google Pixel 7
        // 13".
        manufacturer = Build.VERSION.RELEASE
        val deviceInfo = StringBuilder()
        if (null != model1) {
            deviceInfo.append(model1)
        }
        if (null != manufacturer) {
            if (deviceInfo.isNotEmpty()) {
                deviceInfo.append(" ")
            }
            deviceInfo.append(manufacturer)
        }
        appendField(messageBody, R.string.more_email_smartphone_model_field_title, deviceInfo.toString())

        val hostNamePreference = context.getSharedPreferences(
            "com.parkeon-mpp.androidapp.preferences",
            Context.MODE_PRIVATE
        )
        val lastParkFacilityCode =
            hostNamePreference.getString("last_park_facility_name", "")

        // The empty default means no park line is written when nothing was stored.
        if (!lastParkFacilityCode.isNullOrEmpty()) {
            appendField(messageBody, R.string.more_email_park_used, lastParkFacilityCode)
        }
        // The leading "\n" plus appendLine's own newline leaves a blank line before the
        // description title. The trailing " \n" ends the body on a fresh line.
        appendLine(messageBody, "\n" + context.getString(R.string.more_email_problem_description_title) + " \n")
        return messageBody.toString()
    }
}
