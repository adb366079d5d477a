/*
 * Colours the password change screen: the header text, then three icon and input layout pairs for
 * the current, new and confirmed password, then the OK button. Each input layout is passed
 * together with the EditText found inside it, so the colour can be applied to both.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ModifyAutoPasswordFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<TextView>(R.id.passwordModificationHeader)
            ?.let { UiParamsSetter.applyTextColor(it, uiParams) }

        // The image view is passed as looked up, with no null check at this call.
        applyColorOnImageView(findImageViewInFragment(fragment, R.id.imgCurrPass), uiParams)
        // The EditText is searched inside the input layout, not the whole view, so its id must be
        // a child of that layout; when the layout is missing, the field is not styled.
        findInputLayoutInFragment(fragment, R.id.tilCurrPass)?.let {
            applyColorOnTextInputLayout(it, it.findViewById<EditText>(R.id.current_password_text_input_field), uiParams)
        }
        applyColorOnImageView(findImageViewInFragment(fragment, R.id.imgNewPass), uiParams)
        findInputLayoutInFragment(fragment, R.id.tilNewPass)?.let {
            applyColorOnTextInputLayout(it, it.findViewById<EditText>(R.id.new_password_text_input_field), uiParams)
        }
        applyColorOnImageView(findImageViewInFragment(fragment, R.id.imgConfirmPass), uiParams)
        findInputLayoutInFragment(fragment, R.id.tilConfirmPass)?.let {
            applyColorOnTextInputLayout(it, it.findViewById<EditText>(R.id.confirm_new_password_text_input_field), uiParams)
        }

        // The !! throws if the fragment has no view.
        fragment.view!!.findViewById<Button>(R.id.okButton)?.let { UiParamsSetter.applyMainThemeButtonBackground(it, uiParams) }
    }
}
