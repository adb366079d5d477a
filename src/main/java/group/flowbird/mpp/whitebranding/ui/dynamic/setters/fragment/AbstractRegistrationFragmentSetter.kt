/*
 * Colours the consent and opt-in controls of a registration fragment from UiParams. There are two
 * agreement checkbox and text pairs and two subscription checkboxes. Each view is looked up on its
 * own in the fragment's view and styled only if present, so layouts that omit some of them still
 * work. Concrete subclasses inherit this setParams.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

abstract class AbstractRegistrationFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    /**
     * Precondition: the fragment's view must already exist. fragment.view!! throws
     * NullPointerException if it is called before the view is created or after it is destroyed.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The agreement checkboxes pass checkBoxDefaultColor as both the third and the fourth
        // colour.
        fragment.view!!.findViewById<CheckBox>(R.id.eulaCheckbox)?.let { eulaCheckbox ->
            UiParamsSetter.applyColorOnCheckBox(
                    eulaCheckbox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.checkBoxDefaultColor
            )
        }
        fragment.view!!.findViewById<TextView>(R.id.eulaTextView)?.let { eulaTextView ->
            UiParamsSetter.applyTextColor(eulaTextView, uiParams.mainTextColor)
            // Links inside the agreement text use themeColor, separate from the body text's
            // mainTextColor.
            eulaTextView.setLinkTextColor(uiParams.themeColor)
        }

        fragment.view!!.findViewById<CheckBox>(R.id.dppCheckbox)?.let { dppCheckbox ->
            UiParamsSetter.applyColorOnCheckBox(
                    dppCheckbox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.checkBoxDefaultColor
            )
        }
        fragment.view!!.findViewById<TextView>(R.id.dppTextView)?.let { dppTextView ->
            UiParamsSetter.applyTextColor(dppTextView, uiParams.mainTextColor)
            dppTextView.setLinkTextColor(uiParams.themeColor)
        }

        // Unlike the agreement checkboxes, the subscription checkboxes pass mainTextColor as the
        // fourth colour instead of checkBoxDefaultColor.
        fragment.view!!.findViewById<CheckBox>(R.id.emailSubscriptionCheckbox)?.let { emailCheckbox ->
            UiParamsSetter.applyColorOnCheckBox(
                    emailCheckbox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.mainTextColor
            )
        }

        fragment.view!!.findViewById<CheckBox>(R.id.turnOnNotificationCheckbox)?.let { notificationCheckbox ->
            UiParamsSetter.applyColorOnCheckBox(
                    notificationCheckbox,
                    uiParams.checkBoxCheckedColor,
                    uiParams.checkBoxDefaultColor,
                    uiParams.mainTextColor
            )
        }
    }
}
