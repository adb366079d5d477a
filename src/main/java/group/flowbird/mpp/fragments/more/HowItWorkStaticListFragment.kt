/*
 * Supplies the tutorial screen's header and four rows. Each row opens a web page from a string
 * resource that is treated as URL format. The first three rows also record an analytics select
 * event with their own label; the sign-up row records nothing.
 */
package group.flowbird.mpp.fragments.more

import group.flowbird.mpp.R
import group.flowbird.mpp.holders.ClickableListItem
import group.flowbird.mpp.holders.ListItem
import group.flowbird.mpp.listeners.OnWebViewItemClickListener

class HowItWorkStaticListFragment : WebViewStaticListFragment() {

    // Screen name used for analytics tracking
    override fun getTrackScreenNameResId(): Int = R.string.stats_screen_tutorial

    override val headerStringResId = R.string.general_tutorial

    /**
     * The list is rebuilt on every read, and it comes back empty while the fragment has no
     * context.
     */
    override val itemsList: ArrayList<ListItem> get() {
        val list = arrayListOf<ListItem>()
        context?.let {
            // Passing an Int URL resource with a Boolean selects the secondary constructor that
            // takes urlResId and isURLFormat. It does not select the primary one, whose third
            // parameter is a String.
            var clickListener: ClickableListItem.OnItemClickListener = TrackableWebViewClickListener(it, R.string.stats_label_buy_a_ticket, R.string.tutorial_start_parking_url, true)
            list.add(ClickableListItem(R.drawable.ico_other_startanewparking, R.string.tutorial_menu_create_ticket_label, clickListener))

            clickListener = TrackableWebViewClickListener(it, R.string.stats_label_extend_a_ticket, R.string.tutorial_extend_ticket_url, true)
            list.add(ClickableListItem(R.drawable.ico_pgfaq_pointille_clock_car, R.string.tutorial_menu_extend_ticket_label, clickListener))

            clickListener = TrackableWebViewClickListener(it, R.string.stats_label_my_account, R.string.faq_account_url, true)
            list.add(ClickableListItem(R.drawable.ico_profil_pink, R.string.faq_menu_my_account_label, clickListener))

            // This is a plain web view listener, so tapping the sign-up row opens its page without
            // any tracking.
            clickListener = OnWebViewItemClickListener.Builder(it)
                    .setUrl(R.string.tutorial_signup_url, true)
                    .build()
            list.add(ClickableListItem(R.drawable.ico_profil_pink, R.string.authent_authent_register_button_label, clickListener))
        }

        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
