/*
 * Base class for fragments that carry a title header. After the view is created, it sets the
 * header text from headerStringResId through getTranslatedString. The header layout is shown only
 * if that succeeds, and the white-branding setter is applied afterwards. The header stays hidden
 * when the layout has no headerTextView or when the lookup throws Resources.NotFoundException.
 */
package group.flowbird.mpp.fragments.account

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.HeaderAbstractFragmentSetter

abstract class HeaderAbstractFragment<ScrMngT : ScreenManager> : ScreenTrackAbstractFragment<ScrMngT> () {

    /**
     * Subclasses supply the string resource id used for the header title.
     */
    protected abstract val headerStringResId: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val headerLinearLayout: LinearLayout? = view.findViewById(R.id.header_linear_layout)
        // Starts as GONE, so the header stays hidden on any path that does not reach a successful
        // text assignment.
        var visibility: Int = View.GONE
        if(view.findViewById<TextView>(R.id.headerTextView) != null) {
            try {
                view.findViewById<TextView>(R.id.headerTextView)?.text =
                    getTranslatedString(headerStringResId)
                visibility = View.VISIBLE
            } catch (ex: Resources.NotFoundException) {
                /* If the header string id is not found,
                 the exception is caught and the variable visibility stays GONE
                 */
            }
        } else {
            view.findViewById<TextView>(R.id.headerTextView)?.background =
                UiParamsSetter.getStateDrawable(ColorDrawable(), ColorDrawable(), ColorDrawable(), uiParams.subViewBGColor, null)
        }

        headerLinearLayout?.visibility = visibility

        // Whitebranding stuff
        HeaderAbstractFragmentSetter().setParams(this, uiParams)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
