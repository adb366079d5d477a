/*
 * Paints the new-session button of a bookmark list fragment with buttonsThemeColor. fragment.view
 * is dereferenced with !!, so setParams must run only once the fragment's view exists; a missing
 * button is skipped.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class BookMarkListFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<Button>(R.id.newSession)
            ?.let {
                UiParamsSetter.applyColorOnButton(
                    it,
                    uiParams.buttonsThemeColor,
                )
            }
    }
}
