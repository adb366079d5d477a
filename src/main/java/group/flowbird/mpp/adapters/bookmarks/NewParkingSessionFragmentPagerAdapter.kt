/*
 * Backs a two-page ViewPager, with vehicle choice on page 0 and the bookmark list on page 1. The
 * adapter registers itself as the bookmark list's new-session listener, so a new-session request
 * scrolls back to page 0. Back presses go to the vehicle page when it is shown; otherwise they
 * return to it. instantiateItem keeps chooseVehicleFragment pointing at whichever instance is
 * attached, so onBackPressed reaches the live page.
 */
package group.flowbird.mpp.adapters.bookmarks

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import group.flowbird.mpp.fragments.bookmarks.BookmarkListFragment
import group.flowbird.mpp.fragments.parking.ChooseVehicleFragment
import group.flowbird.mpp.fragments.parking.OnBackPressedListener

class NewParkingSessionFragmentPagerAdapter constructor(
    fragmentManager: FragmentManager,
    private val chooseVehicleTitle: String,
    private val bookmarkTitle: String,
    private val viewPager: ViewPager
) : FragmentPagerAdapter(fragmentManager), BookmarkListFragment.BookmarkListNewSessionListener, OnBackPressedListener {
    /**
     * Both pages are created once, and getItem returns these same instances every time. A page
     * that the fragment manager restores instead takes its place in instantiateItem.
     */
    var chooseVehicleFragment = ChooseVehicleFragment()
    val bookmarkListFragment = BookmarkListFragment()

    override fun getItem(i: Int): Fragment {
        val fragment = if (i == 0) chooseVehicleFragment else bookmarkListFragment
        if (fragment is BookmarkListFragment) {
           // The listener is set again on every request, because the bookmark page cannot reach
           // this adapter any other way.
           fragment.bookmarkListNewSessionListener = this
        }

        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // super.instantiateItem can hand back a fragment the fragment manager restored, not the
        // one from getItem, so the field is updated to match it.
        if (fragment is ChooseVehicleFragment) {
            chooseVehicleFragment = fragment
        } else if (fragment is BookmarkListFragment) {
            fragment.bookmarkListNewSessionListener = this
        }
        return fragment
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> chooseVehicleTitle
            1 -> bookmarkTitle
            else -> null
        }
    }

    override fun newSession() {
        viewPager.setCurrentItem(0, true)
    }

    override fun onBackPressed(): Boolean {
        // Returns true when the press was consumed. From page 1 it is always consumed by switching
        // to page 0.
        return if (viewPager.currentItem == 0) {
            chooseVehicleFragment.onBackPressed()
        } else {
            viewPager.setCurrentItem(0, true)
            true
        }
    }

}
