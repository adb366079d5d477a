/*
 * Base fragment that exposes UI parameters through a UiParamsPresenter. Once the host activity is
 * created, it makes its root view clickable and paints it with the main background color.
 */
package group.flowbird.mpp.whitebranding.ui.common.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

abstract class DynamicUiFragment : Fragment() {

    private var uiParamsPresenter: UiParamsPresenter? = null

    @Inject
    lateinit var fontManager: FontManager

    val uiParams: UiParams
        get() {
            // If uiParams is read before onAttach, the presenter is built on the application
            // object; onAttach then replaces it with one built on the attaching context.
            if (uiParamsPresenter == null) {
                uiParamsPresenter = UiParamsPresenter(ApplicationParkeon.getParkeonApplication())
            }
            return uiParamsPresenter!!.uiParams
        }

    protected open fun initFragmentBackground() {
        // Zero is treated as "no color configured", so the layout keeps its own background.
        if (uiParams.mainBGColor != 0) {
            view?.setBackgroundColor(uiParams.mainBGColor)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A clickable root consumes touches, so they do not fall through to views underneath.
        view?.isClickable = true
        initFragmentBackground()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        uiParamsPresenter = UiParamsPresenter(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
