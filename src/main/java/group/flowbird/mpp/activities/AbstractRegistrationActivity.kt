/*
 * Base for registration screens: after the parent's onCreate it sets the window title to the
 * create-account string.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R

abstract class AbstractRegistrationActivity : ScreenTrackAbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.authent_create_account_create_account_title)
    }
}
