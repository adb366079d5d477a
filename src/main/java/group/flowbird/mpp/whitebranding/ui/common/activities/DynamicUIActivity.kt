/*
 * Base activity that, on API 21 and above, tints the status bar with the color in its UI
 * parameters. Those parameters come from a UiParamsPresenter that is built on this activity the
 * first time uiParams is read.
 */
package group.flowbird.mpp.whitebranding.ui.common.activities

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

abstract class DynamicUIActivity : AppCompatActivity() {

    private val presenterLazy: Lazy<UiParamsPresenter> = lazy { UiParamsPresenter(this) }

    val uiParams: UiParams
        get() = presenterLazy.value.uiParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = uiParams.statusBarColor
        }
    }
}
