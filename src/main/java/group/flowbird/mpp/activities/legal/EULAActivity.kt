/*
 * End-user licence agreement screen built on AcceptAbstractActivity. It supplies its accept label
 * and analytics screen name.
 */
package group.flowbird.mpp.activities.legal

import android.os.Bundle
import group.flowbird.mpp.R

/**
 * The End User License Agreement activity.
 */
open class EULAActivity : AcceptAbstractActivity() {
    private val screenNameResId = R.string.stats_screen_gcu
    private val acceptButtonTextResId = R.string.authent_create_account_step_six_terms_acceptation_field_label

    override fun getAcceptButtonTextResId(): Int {
        return acceptButtonTextResId
    }

    override val trackScreenNameResID: Int get() {
        return screenNameResId
    }

    /**
     * After the base layout and web view are set up, the title is replaced with the app name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.general_app_name)
    }
}
