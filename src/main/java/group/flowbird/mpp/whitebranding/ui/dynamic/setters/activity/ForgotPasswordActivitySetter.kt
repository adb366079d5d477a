/*
 * Themes the forgot-password screen: the base status bar and container colors, the action bar,
 * then the title text, the icon tint, the OK button and the login field. Two R classes are in use:
 * titleTextView comes from com.parkeon.whoosh.R, while the other ids are qualified with
 * group.flowbird.mpp.R. A view that moves must keep its id in the matching package.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.parkeon.whoosh.R

import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyAdditionalColorButtonBackground
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnEditText
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.getIconColorFromUiParams

class ForgotPasswordActivitySetter : ActivityWithActionBarUiParamsSetter(), ActivityUiParamsBehaviour {
    override fun setParams(activity: AppCompatActivity, uiParams: UiParams) {

        super.setParams(activity, uiParams)
        setUpActionBarParams(activity, uiParams)

        val titleTextView = activity.findViewById<TextView?>(R.id.titleTextView)
        if (titleTextView != null) {
            applyTextColor(titleTextView, uiParams)
        }

        // The icon tint comes from getIconColorFromUiParams, not from a UiParams field read
        // directly here.
        applyTintColorOnImageView(
            activity.findViewById<ImageView>(group.flowbird.mpp.R.id.forgotPasswordIcon),
            getIconColorFromUiParams(uiParams)
        )

        applyAdditionalColorButtonBackground(
            activity.findViewById<Button>(group.flowbird.mpp.R.id.okButton),
            uiParams
        )

        // The login field gets themeColor for its accent and inputHintTextColor for its hint text.
        val loginEditText = activity.findViewById<EditText?>(group.flowbird.mpp.R.id.loginEditText)
        if (loginEditText != null) {
            applyColorOnEditText(loginEditText, uiParams.themeColor)
            loginEditText.setHintTextColor(uiParams.inputHintTextColor)
        }
    }
}
