/*
 * Applies the theme color to the note editor's text field and to its done and delete buttons. Each
 * missing view is skipped, but the fragment's view itself must exist or !! throws.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class EditNoteToTransactionFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<EditText>(R.id.note_edit_text)?.let { UiParamsSetter.applyColorOnEditText(it, uiParams.themeColor) }
        fragment.view!!.findViewById<Button>(R.id.note_edit_done_button)?.let { UiParamsSetter.applyColorOnButton(it, uiParams.themeColor) }
        fragment.view!!.findViewById<Button>(R.id.note_edit_delete_button)?.let { UiParamsSetter.applyColorOnButton(it, uiParams.themeColor) }
    }
}
