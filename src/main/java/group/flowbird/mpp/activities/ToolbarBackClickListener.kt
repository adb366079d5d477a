/*
 * Routes toolbar navigation-icon clicks to the activity's onBackPressed, so the up arrow follows
 * the same fragment-aware back handling as the system back key.
 */
package group.flowbird.mpp.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

internal class ToolbarBackClickListener(private val toolbar : Toolbar, params: UiParams, private val activity : AppCompatActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
