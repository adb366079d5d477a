/*
 * Hosts the my-sessions screen as a tabbed pager of history and ongoing pages. A bookings page is
 * added too, unless the activity reports on-street mode or the default favourite country is HK.
 * onViewCreated builds the page list, wires it into the pager and tab strip, applies theme colours
 * and fonts, and restores the last tab from the app-state repository, which onPageSelected keeps
 * up to date. updateMenuVisibility rebuilds the toolbar menu from the current page. Menu actions,
 * activity results and permission results are routed to the child fragments held by
 * childFragmentManager.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.core.provider.FontsContractCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.history.HistoryListFragment
import group.flowbird.mpp.fragments.history.HistoryTicketSearchFragment
import group.flowbird.mpp.fragments.parking.ParkingCurrentsFragment
import group.flowbird.mpp.interfaces.OnRequestPermissionResultHandler
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.WhitebrandingTypefaceSpan
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnTabLayout
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTintColorOnDrawable
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.getLinearGradientDrawable

import kotlinx.android.synthetic.main.my_sessions_fragment.*

class MySessionsFragment : ManagedAbstractFragment<ScreenManager>(), OnRequestPermissionResultHandler {

    // Built in onViewCreated. updateMenuVisibility and onRequestPermissionsResult read it, so they
    // must not run before then or the lateinit access throws.
    private lateinit var tabAdapter: MySessionsPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.my_sessions_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)

        // Each pair holds a page fragment and the string resource for its tab title. List order is
        // tab order, so history is always index 0 and ongoing is always index 1.
        val screenTitlePairs: ArrayList<Pair<Fragment, Int>>

        // No bookings tab for on-street sessions or when the default country is HK
        screenTitlePairs = if ((activity as NoTitleActivity?)?.isOffStreet == false || uiParams.defaultFavouriteCountry
                .equals("HK", ignoreCase = true)
        ) {
            arrayListOf(
                Pair(HistoryListFragment(), R.string.general_navigation_my_sessions_history_label),
                Pair(OffStreetOngoingFragment(), R.string.general_navigation_my_sessions_ongoing_label)
            )

        } else {
            arrayListOf(
                Pair(HistoryListFragment(), R.string.general_navigation_my_sessions_history_label),
                Pair(OffStreetOngoingFragment(), R.string.general_navigation_my_sessions_ongoing_label),
                Pair(BookingsFragment(), R.string.general_navigation_my_sessions_bookings_label)

            )
        }
        // ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept alive.
        viewPager?.offscreenPageLimit = 0
        tabAdapter = MySessionsPagerAdapter(childFragmentManager, screenTitlePairs)
        viewPager?.adapter = tabAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Storing the index in the app-state repository lets the next onViewCreated reopen
                // the same tab. The menu is then rebuilt because each page type shows different
                // actions.
                repository.appStateRepository.mySessionPageIndex = position
                updateMenuVisibility()
            }
        })

        tabLayout?.let {
            it.setupWithViewPager(viewPager)

            // The first colour is white with alpha 104 of 255, which is about 41% opacity; the
            // other two colours are opaque white.
            applyColorOnTabLayout(it, ColorUtils.setAlphaComponent(Color.WHITE, 104), Color.WHITE, Color.WHITE)
            if (uiParams.navBarGradientEnabled) {
                flTabsParent?.background = getLinearGradientDrawable(uiParams.navBarGradientFirstColor, uiParams.navBarGradientSecondColor)
            } else {
                flTabsParent?.background = ColorDrawable(uiParams.themeColor)
            }

            // The saved index can come from a layout with more tabs. For example, index 2 may have
            // been saved while the bookings tab existed, but now only two tabs exist. In that case
            // the guard skips the selection and the pager stays on its current page.
            if (it.tabCount > repository.appStateRepository.mySessionPageIndex) {
                it.getTabAt(repository.appStateRepository.mySessionPageIndex)?.select()
            }

            // With a custom font the titles are set asynchronously once the typeface arrives.
            // Until then the tabs have no titles, because the adapter defines no getPageTitle for
            // setupWithViewPager to use.
            if (uiParams.fontFamily != "systemDefault") {
                fontManager.getFont(uiParams.fontFamily, attrs = null, callback = object : FontsContractCompat.FontRequestCallback() {
                    override fun onTypefaceRetrieved(typeface: Typeface?) {
                        screenTitlePairs.forEachIndexed { index, item ->
                            val spannableString = SpannableString(getTranslatedString(item.second))
                            // If the typeface is null, the span is skipped and the tab gets the
                            // plain translated title.
                            typeface?.let {
                                spannableString.setSpan(
                                    WhitebrandingTypefaceSpan(uiParams.fontFamily, it), 0,
                                    spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            it.getTabAt(index)?.text = spannableString
                        }
                    }
                }
                )
            } else {
                screenTitlePairs.forEachIndexed { index, item ->
                    it.getTabAt(index)?.text = getTranslatedString(item.second)
                }
            }
        }
    }

    // Serves the prebuilt fragment instances in list order. With
    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected page reaches the resumed state and
    // the others stop at started.
    inner class MySessionsPagerAdapter(fragmentManager: FragmentManager, private val pages: List<Pair<Fragment, Int>>) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            // updateMenuVisibility and onRequestPermissionsResult also call getItem, so those
            // calls hide the progress dialog as well. It returns the existing instance rather than
            // creating a new one.
            hideProgressDialog()
            return pages[position].first
        }

    }

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Searches the parent fragment manager, not the child one. While a BookingDetailsFragment
        // is present there, the my-sessions menu is not inflated.
        val bookingFragment = fragmentManager?.fragments?.find { it is BookingDetailsFragment }
        if (bookingFragment == null) {
            inflater.inflate(R.menu.my_sessions_menu, menu)
        }
    }

    // Hides every item and tints its icon with the nav-bar action colour, then shows only the
    // actions for the current page. History shows search, plus download when PDF export is
    // enabled. A ParkingCurrentsFragment, which includes OffStreetOngoingFragment, shows refresh.
    // Any other page keeps every item hidden.
    fun updateMenuVisibility() {
        toolbar.let {
            for (menuIndex in 0 until it.menu.size()) {
                val item = it.menu.getItem(menuIndex)
                item.isVisible = false
                item.icon?.let { applyTintColorOnDrawable(it, uiParams.navBarActionColor) }

            }
            var currentFragment = tabAdapter.getItem(viewPager?.currentItem ?: 0)
            if (currentFragment is HistoryListFragment) {
                it.menu.findItem(R.id.sessions_download)?.isVisible = uiParams.isPDFExportEnabled
                it.menu.findItem(R.id.sessions_search)?.isVisible = true
            }else if(currentFragment is ParkingCurrentsFragment) {
                it.menu.findItem(R.id.sessions_refresh)?.isVisible = true
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        updateMenuVisibility()
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu actions are handled only while the pager exists; without it, every item falls
        // through to the superclass.
        viewPager?.let {
            when (item.itemId) {
                // Export is delegated to the history page attached in childFragmentManager. The
                // item is still consumed if that page is not attached or the activity is not an
                // AbstractActivity.
                R.id.sessions_download -> {
                    (activity as? AbstractActivity)?.let { activity: AbstractActivity ->
                        (childFragmentManager.fragments.find { it is HistoryListFragment } as? HistoryListFragment)?.checkSaveFilePermission(
                            activity
                        )
                    }
                    return true
                }
                R.id.sessions_search -> {

                    // Opens the search screen through the screen manager, using this fragment's
                    // childFragmentManager and passing no arguments.
                    screenManager?.goToFragment(childFragmentManager, HistoryTicketSearchFragment::class.java.canonicalName, null, false)

                    return true
                }
                R.id.sessions_refresh -> {
                    // Tab 0 is always history, per the page order set in onViewCreated. Any other
                    // tab refreshes the first attached ParkingCurrentsFragment, which is the
                    // ongoing page.
                    if (it.currentItem == 0) {
                        (childFragmentManager.fragments.find { item ->
                            item is HistoryListFragment
                        } as? HistoryListFragment)?.refresh()
                    } else {
                        (childFragmentManager.fragments.find { item ->
                            item is ParkingCurrentsFragment
                        } as? ParkingCurrentsFragment)?.refresh()
                    }
                    return true
                }
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every child fragment receives the result, so each one must ignore request codes it did
        // not start.
        childFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After the fragment manager restores pages, the adapter's instance can differ from the
        // one actually attached. So an attached fragment of the same class is preferred, and the
        // list instance is only the fallback.
        val page = tabAdapter.getItem(viewPager?.currentItem ?: 0)
        (childFragmentManager.fragments.find { it.javaClass == page.javaClass } ?: page).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
