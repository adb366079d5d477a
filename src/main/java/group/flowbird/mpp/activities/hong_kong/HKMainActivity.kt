/*
 * Main screen for Hong Kong, built on a bottom navigation bar with parking, sessions and account
 * tabs. Its overrides supply the tab list, the default tab (parking), the tab used for ongoing
 * sessions and a click listener. The listener swaps in the fragment that matches the clicked tab
 * id. The toolbar's back icon is removed while no fragment is on the back stack.
 */
package group.flowbird.mpp.activities.hong_kong

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.account.AccountStaticListFragment
import group.flowbird.mpp.fragments.hong_kong.HKParkingMapFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment
import group.flowbird.mpp.viewModels.BottomNavigationItem
import group.flowbird.mpp.views.CustomBottomNavigationView

class HKMainActivity : NoTitleActivity() {

    override fun setDefaultToolbar(toolbar: Toolbar?) {
        super.setDefaultToolbar(toolbar)
        // With one or more back-stack entries, the icon set by the base toolbar setup is kept.
        if (supportFragmentManager.backStackEntryCount < 1)
            toolbar?.navigationIcon = null  // Removes back icon
    }

    /**
     * The parking id comes from another package's R class, so the item list and the click branch
     * must both use that same id for the tab to work.
     */
    override fun getDefaultNavigationItemId() = com.parkeon.whoosh.R.id.parking
    override fun getOnNavigationItemSelectedListener() = object : CustomBottomNavigationView.OnItemClickListener {
        override fun onItemClicked(item: CustomBottomNavigationView.Item): Boolean {
            // An id that matches no branch opens nothing, yet the listener still returns true for
            // every click.
            when (item.id) {
                R.id.account -> goToFragment(AccountStaticListFragment::class.java.canonicalName, null, false)
                com.parkeon.whoosh.R.id.parking -> goToFragment(HKParkingMapFragment::class.java.canonicalName, null, false)
                R.id.sessions -> goToFragment(MySessionsFragment::class.java.canonicalName, null, false)
            }
            return true
        }
    }

    override fun getOngoingsNavigationItemId() = R.id.sessions

    /**
     * The order of the adds sets the tab order: parking, sessions, account.
     */
    override fun getBottomNavigationItemList(): List<BottomNavigationItem> {

        val bottomNavigationItemList = mutableListOf<BottomNavigationItem>()
        val items: MutableList<BottomNavigationItem> = ArrayList<BottomNavigationItem>().apply {
            // Each drawable pair is ordered active, then inactive
            add(BottomNavigationItem(com.parkeon.whoosh.R.id.parking, getTranslatedString(R.string.general_parking), intArrayOf(R.drawable.ic_parking_active, R.drawable.ic_parking_inactive)))
            add(BottomNavigationItem(R.id.sessions, getTranslatedString(R.string.general_navigation_my_sessions), intArrayOf(R.drawable.ic_sessions_active, R.drawable.ic_sessions_inactive)))
            add(BottomNavigationItem(R.id.account, getTranslatedString(R.string.general_my_account), intArrayOf(R.drawable.ic_account_active, R.drawable.ic_account_inactive)))
        }
        bottomNavigationItemList.addAll(items)
        return bottomNavigationItemList
    }
}
