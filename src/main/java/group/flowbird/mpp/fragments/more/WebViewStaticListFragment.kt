/*
 * Base for static list screens whose rows open web pages, with subclasses supplying the header and
 * the items. The inner TrackableWebViewClickListener relies on the enclosing fragment's getString
 * and trackEvent. It is therefore only usable from inside such a fragment, and tracking depends on
 * that fragment's resources.
 */
package group.flowbird.mpp.fragments.more

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.AbstractStaticListFragment
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.listeners.OnWebViewItemClickListener

abstract class WebViewStaticListFragment : AbstractStaticListFragment<ListItem>() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the page like OnWebViewItemClickListener, then records a feature/select event whose
     * label is eventNameResId.
     */
    open inner class TrackableWebViewClickListener(context: Context, @StringRes private val eventNameResId: Int, urlToLoad: String? = null, @StringRes urlResId: Int = 0, isURLFormat: Boolean = false, onClickListener: ClickableListItem.OnItemClickListener? = null) : OnWebViewItemClickListener(context, urlToLoad, urlResId, isURLFormat, onClickListener) {

        /**
         * Use this when the URL is given as a string: the resource id is 0 and the value is not
         * treated as URL format.
         */
        constructor(context: Context, @StringRes trackLabelResId: Int, url: String? = null) : this(context, trackLabelResId, url, 0, false)

        /**
         * Use this when the URL is given as a string resource id, which can optionally be treated
         * as URL format.
         */
        constructor(context: Context, @StringRes trackLabelResId: Int, @StringRes urlResId: Int = 0, isURLFormat: Boolean = false) : this(context, trackLabelResId, null, urlResId, isURLFormat)

        /**
         * Calling super first means the page opens even when the tracking below fails.
         */
        override fun onClick() {
            super.onClick()
            @StringRes val labelResId = eventNameResId
            // A missing category or action resource is also caught here. For example,
            // eventNameResId 0 makes getString(0) throw, so no event is recorded.
            try {
                val category = getString(R.string.stats_category_feature)
                val action = getString(R.string.stats_action_select)
                val label = getString(labelResId)
                trackEvent(category, action, label)
            } catch (nfe: Resources.NotFoundException) {
                // Missing label resource: the event is not tracked
            }

        }
    }
}
