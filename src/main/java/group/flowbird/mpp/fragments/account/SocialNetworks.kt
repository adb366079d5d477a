/*
 * Supplies a static list screen under the social networks header with one entry, a Facebook item
 * that opens AccountFacebookFragment by its canonical class name. The base list fragment reads the
 * header and the items.
 */
package group.flowbird.mpp.fragments.account

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.FragmentOpenStaticListFragment
import group.flowbird.mpp.holders.ListItem

class SocialNetworks : FragmentOpenStaticListFragment<ListItem>() {

    /**
     * Returns 0 rather than a string resource ID.
     */
    override fun getTrackScreenNameResId(): Int {
        return 0
    }

    override val headerStringResId: Int get() = R.string.my_account_social_networks_title

    /**
     * Builds a new list on every read of this property.
     */
    override val itemsList: ArrayList<ListItem> get() {
        val items = ArrayList<ListItem>()
        val fragmentName = AccountFacebookFragment::class.java.canonicalName
        items.add(
            FragmentOpenListItem(
                R.drawable.ic_facebook,
                R.string.my_account_social_networks_facebook_title,
                fragmentName,
            ),
        )

        return items
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
