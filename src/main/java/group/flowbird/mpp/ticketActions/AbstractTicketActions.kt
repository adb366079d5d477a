/*
 * Base for ticket action helpers: the constructor injects the analytics tracker and repository
 * from the root component, subclasses wire their buttons in initActionsViews through
 * initTicketActionView, and tracking goes through getGAManager, which hands out the tracker only
 * when the UI params enable analytics.
 */
package group.flowbird.mpp.ticketActions

import android.content.Context
import android.view.View
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.analytics.GATrackManager
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import javax.inject.Inject

abstract class AbstractTicketActions(protected val ticketActionFragment: TicketActionFragment) {

    @Inject
    protected lateinit var gaTrackManager: GATrackManager
    @Inject
    protected lateinit var repository: FlowbirdRepository
    /**
     * Null while the fragment has no context; computed once on first access, so a context attached
     * later is not picked up.
     */
    protected val uiParamsPresenter: UiParamsPresenter? by lazy {
        ticketActionFragment.context?.let { context: Context -> UiParamsPresenter(context) }
    }

    init {
        ApplicationParkeon.getRootComponent().inject(this)
    }

    /**
     * Returns null when the presenter or its params are null, so callers use ?. and skip tracking.
     */
    protected fun getGAManager() = if (uiParamsPresenter?.uiParams?.isAppAnalyticsEnabled == true) {
        gaTrackManager
    } else {
        null
    }
    protected fun initTicketActionView(
        ticketActionView: View,
        isVisible: Boolean,
        clickListener: View.OnClickListener
    ) {
        settActionViewVisibility(ticketActionView, isVisible)
        ticketActionView.setOnClickListener(clickListener)
    }
    protected fun settActionViewVisibility(
        ticketActionView: View,
        isVisible: Boolean
    ) {
        ticketActionView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    abstract fun initActionsViews()
}
