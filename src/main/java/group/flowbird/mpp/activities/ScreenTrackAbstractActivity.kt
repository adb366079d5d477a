/*
 * Base for activities that report screen views and a one-off load time to analytics. onCreate
 * records the start time. onResume tracks the screen under trackScreenNameResID and, once per
 * instance, sends the time elapsed since onCreate. onStart separately tracks analyticsScreenNameId
 * whenever it is non-null and non-zero.
 */
package group.flowbird.mpp.activities

import android.content.res.Resources
import android.os.Bundle
import group.flowbird.mpp.R

abstract class ScreenTrackAbstractActivity : AbstractActivity() {

    /**
     * Stays -1 until onCreate stores the creation time.
     */
    private var startTimeMillis: Long = -1
    /**
     * The flag is per instance, so later resumes send no timing; a recreated activity starts again
     * at false.
     */
    private var userTimingSent: Boolean = false

    @Deprecated("use Firebase Analytics with {link ScreenTrackAbstractActivity#analyticsScreenNameId}")
    protected abstract val trackScreenNameResID: Int

    protected abstract val analyticsScreenNameId: Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
        setTitle(R.string.general_app_name)
    }

    override fun onResume() {
        super.onResume()
        try {
            val screenName = getString(trackScreenNameResID)
            trackScreen(screenName)

            resourceHelper?.application?.let { application ->
                if (userTimingSent.not()) {
                    application.sendUserTimings(
                        screenName,
                        System.currentTimeMillis() - startTimeMillis
                    )
                    userTimingSent = true
                }
            }
        } catch (e: Resources.NotFoundException) {
            // screen is not tracked when its name resource is missing
        }
    }

    override fun onStart() {
        super.onStart()

        analyticsScreenNameId?.let { screenNameId ->
            if (screenNameId.toInt() != 0) {
                val screenNameString = getString(screenNameId)
                trackScreen(this, screenNameString)
            }
        }
    }
}
