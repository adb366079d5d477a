/*
 * Base dialog fragment that recolors the standard dialog buttons with the theme color and gives
 * subclasses an analytics manager only when analytics are enabled. The lifecycle fixes the order:
 * onAttach builds the presenter from the context, onCreate injects gaTrackManager, and onResume
 * reads the presenter's uiParams. Calling getGAManager before onAttach throws, because
 * uiParamsPresenter is lateinit.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.content.Context
import android.os.Bundle
import android.widget.Button

import androidx.fragment.app.DialogFragment

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.analytics.GATrackManager
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import javax.inject.Inject

abstract class DynamicUiParamsDialogFragment : DialogFragment() {

    @Inject
    lateinit var gaTrackManager: GATrackManager

    private lateinit var uiParamsPresenter: UiParamsPresenter

    /**
     * Returns null when uiParams disables analytics, so callers skip tracking through safe calls.
     */
    protected fun getGAManager(): GATrackManager? {
        return if (uiParamsPresenter.uiParams.isAppAnalyticsEnabled) {
            gaTrackManager
        } else null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        uiParamsPresenter = UiParamsPresenter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApplicationParkeon.getRootComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        // button1, button2 and button3 are the platform ids for the positive, negative and neutral
        // dialog buttons. Any button that is not present is skipped.
        dialog?.let {
            it.findViewById<Button?>(android.R.id.button1)?.let { button ->
                UiParamsSetter.applyTextColorOnButton(button, uiParamsPresenter.uiParams.themeColor)
            }
            it.findViewById<Button?>(android.R.id.button3)?.let { button ->
                UiParamsSetter.applyTextColorOnButton(button, uiParamsPresenter.uiParams.themeColor)
            }
            it.findViewById<Button?>(android.R.id.button2)?.let { button ->
                UiParamsSetter.applyTextColorOnButton(button, uiParamsPresenter.uiParams.themeColor)
            }
        }
    }
}
