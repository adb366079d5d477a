/*
 * Lists the FAQ and help entries of the More section, choosing between two fixed sets. When
 * analytics is enabled in uiParams, the getter returns four rows, each with a
 * TrackableWebViewClickListener that pairs a statistics label with an FAQ URL resource. Otherwise
 * it returns six rows: five open web pages through OnWebViewItemClickListener and one starts the
 * tutorial activity. The list is rebuilt on each read and is empty while the fragment has no
 * context. The screen name and header come from fixed string resources.
 */
package group.flowbird.mpp.fragments.more

import android.content.Intent
import androidx.annotation.StringRes
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.TutorialActivity
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ClickableListItem.OnItemClickListener
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.listeners.OnWebViewItemClickListener

/**
 * FAQ items
 */
class FAQStaticListFragment : WebViewStaticListFragment() {
    override val itemsList: ArrayList<ListItem> get() {
        val items = ArrayList<ListItem>()

        // The listeners need a Context to be built, so a detached fragment gets an empty list
        // rather than rows that cannot open anything.
        val context = context ?: return items


        // The two branches never mix: with analytics on, only the four tracked FAQ categories
        // appear, and the legal, privacy, editor and tutorial rows are left out.
        if (uiParams.isAppAnalyticsEnabled) {
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_startanewparking,
                    R.string.faq_menu_general_label,
                    TrackableWebViewClickListener(
                        context,
                        R.string.stats_label_general,
                        R.string.faq_general_url, true
                    )
                )
            )
            items.add(
                ClickableListItem(
                    R.drawable.ico_pgfaq_pointille_clock_car,
                    R.string.faq_menu_payment_label,
                    TrackableWebViewClickListener(
                        context,
                        R.string.stats_label_payment_and_security,
                        R.string.faq_payment_url, true
                    )
                )
            )
            items.add(
                ClickableListItem(
                    R.drawable.ico_profil_pink,
                    R.string.faq_menu_my_account_label,
                    TrackableWebViewClickListener(
                        context,
                        R.string.stats_label_my_account,
                        R.string.faq_account_url, true
                    )
                )
            )
            items.add(
                ClickableListItem(
                    R.drawable.ico_clock_pink,
                    R.string.faq_menu_service_label,
                    TrackableWebViewClickListener(
                        context,
                        R.string.stats_label_service,
                        R.string.faq_services_url, true
                    )
                )
            )
        } else {
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_faq, R.string.general_faq,
                    OnWebViewItemClickListener.Builder(context).setUrl(R.string.faq_general_url).build()
                )
            )
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_paragraph, R.string.help_legals_title,
                    OnWebViewItemClickListener.Builder(context).setUrl(
                        R.string.help_legals_title_url
                    ).build()
                )
            )
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_paragraph, R.string.help_data_privacy_title, OnWebViewItemClickListener.Builder(context).setUrl(
                        R.string.help_data_privacy_title_url
                    ).build()
                )
            )

            // Unlike the other rows, this one passes a literal URL string to setUrl instead of a
            // string resource.
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_paragraph, R.string.general_legals, OnWebViewItemClickListener.Builder(context).setUrl(
                        "https://docs.google.com/document/d/1QunOeBwa-x_cf28MtcVc4iEt2v6auuYYX_OU8K3ck4Q/pub?embedded=true"
                    ).build()
                )
            )

            items.add(
                ClickableListItem(
                    R.drawable.ico_other_info, R.string.help_editor_title,
                    OnWebViewItemClickListener.Builder(context).setUrl(R.string.help_editor_title_url).build()
                )
            )
            // This is the only row that opens an app screen instead of a web page.
            items.add(
                ClickableListItem(
                    R.drawable.ico_other_tutorial, R.string.general_tutorial,
                    ActivityClickListener(TutorialActivity::class.java)
                )
            )
        }
        return items

    }

    @StringRes
    override fun getTrackScreenNameResId() = R.string.stats_screen_faq

    @get:StringRes
    override val headerStringResId: Int get() = R.string.faq_menu_title

    /**
     * Starts activity, launch target activity on click.
     */
    private inner class ActivityClickListener(private val activityClass: Class<*>?) : OnItemClickListener {

        /**
         * Does nothing when no class was given or the fragment is not attached to an activity. The
         * Intent is built with the host activity as its context.
         */
        override fun onClick() {
            if (activityClass != null) {
                if (activity != null) {
                    val intent = Intent(activity, activityClass)
                    activity?.startActivity(intent)
                }
            }
        }
    }
}
