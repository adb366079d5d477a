/*
 * Defines the main screen for the off-street flavour, built on NoTitleActivity: it declares five
 * bottom-navigation tabs, maps each tab click to a content fragment opened by canonical class name
 * through goToFragment, and names which tabs serve as default and as ongoing sessions. It also
 * passes every activity result on to the fragments held by the activity's fragment manager. The
 * tab ids in the item list, the click listener and the two id getters must stay in step, or a tab
 * shows but opens nothing.
 */
package group.flowbird.mpp.activities

import android.content.Intent

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.account.AccountStaticListFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetBookmarkListFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetParkingFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetReservationSearchFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment
import group.flowbird.mpp.viewModels.BottomNavigationItem
import group.flowbird.mpp.views.CustomBottomNavigationView

open class OffStreetMainActivity : NoTitleActivity() {

    /**
     * Calls super first, then hands the same request code, result code and data to each fragment
     * in supportFragmentManager.fragments. Only fragments registered directly with that manager
     * receive it; with no fragments, nothing is forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager.fragments.size > 0) {
            // We give it to all activity's fragments !
            for (i in supportFragmentManager.fragments.indices) {
                supportFragmentManager.fragments[i].onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Tabs appear in list order. Each pairs an id with a translated title and a two-drawable
     * array, active icon first and inactive second. The parking id comes from
     * com.parkeon.whoosh.R, not the app's own R, so the same class must be used in the listener
     * and in getDefaultNavigationItemId.
     */
    override fun getBottomNavigationItemList(): List<BottomNavigationItem> = listOf(
            BottomNavigationItem(
                    itemId = com.parkeon.whoosh.R.id.parking
                    , title = getTranslatedString(R.string.general_parking)
                    , drawableId = intArrayOf(
                            R.drawable.ic_parking_active
                            , R.drawable.ic_parking_inactive
                    )
            ),
            BottomNavigationItem(
                    itemId = R.id.bookmarks
                    , title = getTranslatedString(R.string.bookmarks_screen_title)
                    , drawableId = intArrayOf(
                            R.drawable.ic_bookmarks_active
                            , R.drawable.ic_bookmarks_inactive
                    )
            ),
            BottomNavigationItem(
                    itemId = R.id.sessions
                    , title = getTranslatedString(R.string.general_navigation_my_sessions)
                    , drawableId = intArrayOf(
                            R.drawable.ic_sessions_active
                            , R.drawable.ic_sessions_inactive
                    )
            ),
            BottomNavigationItem(
                    itemId = R.id.reservation
                    , title = getTranslatedString(R.string.general_navigation_reservation)
                    , drawableId = intArrayOf(
                            R.drawable.ic_reservation_active
                            , R.drawable.ic_reservation_inactive
                    )
            ),
            BottomNavigationItem(
                    itemId = R.id.account
                    , title = getTranslatedString(R.string.general_my_account)
                    , drawableId = intArrayOf(
                            R.drawable.ic_account_active
                            , R.drawable.ic_account_inactive
                    )
            )
    )

    /**
     * Each recognised id opens its fragment with no arguments and true as the third goToFragment
     * argument. An id not in the when block opens nothing, yet the click still returns true.
     */
    override fun getOnNavigationItemSelectedListener(): CustomBottomNavigationView.OnItemClickListener = object : CustomBottomNavigationView.OnItemClickListener {
        override fun onItemClicked(item: CustomBottomNavigationView.Item): Boolean {
            when (item.id) {
                com.parkeon.whoosh.R.id.parking -> goToFragment(OffStreetParkingFragment::class.java.canonicalName, null, true)
                R.id.bookmarks -> goToFragment(OffStreetBookmarkListFragment::class.java.canonicalName, null, true)
                R.id.sessions -> goToFragment(MySessionsFragment::class.java.canonicalName, null, true)
                R.id.reservation -> goToFragment(OffStreetReservationSearchFragment::class.java.canonicalName, null, true)
                R.id.account -> goToFragment(AccountStaticListFragment::class.java.canonicalName, null, true)
            }
            return true
        }
    }

    /**
     * Must be one of the ids in getBottomNavigationItemList; here it is the parking tab.
     */
    override fun getDefaultNavigationItemId(): Int{
        return com.parkeon.whoosh.R.id.parking
    }

    /**
     * The sessions tab is the one reported as holding ongoing items.
     */
    override fun getOngoingsNavigationItemId(): Int = R.id.sessions

    override fun hasNavigationDrawer() = false
}
