/*
 * Accept screen for the data privacy policy; it supplies only its button label and analytics
 * screen name to AcceptAbstractActivity.
 */
package group.flowbird.mpp.activities.legal

import group.flowbird.mpp.R

class DppActivity : AcceptAbstractActivity() {
    private val screenNameResId = R.string.stats_screen_dpp
    private val acceptButtonTextResId = R.string.authent_create_account_data_privacy_policy_button_label

    override fun getAcceptButtonTextResId(): Int {
        return acceptButtonTextResId
    }

    override val trackScreenNameResID: Int get() {
        return screenNameResId
    }
}
