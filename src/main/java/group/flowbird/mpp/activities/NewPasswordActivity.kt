/*
 * Hosts NewPasswordFragment on a standalone screen with its own toolbar, outside the authenticated
 * base activity. onCreate inflates the layout and installs the toolbar as the action bar, with the
 * app name and an optional logo driven by uiParams. It then places the fragment in content_frame,
 * passing the Intent's extras as arguments. onPostCreate applies the branding setter once creation
 * is complete.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.NewPasswordFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.NewPasswordActivitySetter

class NewPasswordActivity : ScreenTrackAbstractActivity() {
    /**
     * Assigned in onCreate before any use, so it must not be read earlier.
     */
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_password_activity)

        toolbar = findViewById(com.parkeon.whoosh.R.id.toolbar)
        setSupportActionBar(toolbar)
        setABTitle(R.string.general_app_name)
        supportActionBar?.let {
            if (uiParams.isNavBarLogoEnabled) {
                it.setIcon(R.drawable.ico_actionbar)
            }
        }

        val canonicalName = NewPasswordFragment::class.java.canonicalName
        val f = Fragment.instantiate(this, canonicalName, intent?.extras)
        // With commitAllowingStateLoss the transaction does not throw if state was already saved;
        // the change may be lost instead.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, f, canonicalName).commitAllowingStateLoss()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        NewPasswordActivitySetter().setParams(this, uiParams)
    }

    /**
     * String resources naming this screen for screen tracking and analytics.
     */
    override val trackScreenNameResID: Int = R.string.stats_new_pass

    override val analyticsScreenNameId: Int? = R.string.firebase_analytics_screen_reset_password
}
