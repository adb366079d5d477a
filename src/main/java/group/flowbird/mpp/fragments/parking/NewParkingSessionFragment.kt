/*
 * Hosts the new-parking-session screen: a ViewPager with two tabs titled from translated strings,
 * linked to a TabLayout and styled from branding parameters. When the branding font is not the
 * system default, each tab gets a custom MTextView, and a selection listener keeps selected and
 * unselected text colours in step. An activity result for the new-session request pops the
 * enclosing back stack. Other results go to an AddParkingVehicleFragment child, and back presses
 * are handed to the pager's adapter.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.bookmarks.NewParkingSessionFragmentPagerAdapter
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.NewParkingSessionFragmentSetter

import javax.inject.Inject

class NewParkingSessionFragment : ManagedAbstractFragment<ScreenManager>(), OnBackPressedListener{
    /**
     * This is set by the injection call in onViewCreated, and because it is lateinit, reading it
     * before that call throws.
     */
    @Inject lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    /**
     * Request code RC_NEW_PARKING_SESSION is handled here. Other codes go to the
     * AddParkingVehicleFragment child if one exists, otherwise to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != Constants.RequestCode.RC_NEW_PARKING_SESSION) {
            // The child is found only if it was added with its class's canonical name as its tag.
            var fragment = this.childFragmentManager.findFragmentByTag(AddParkingVehicleFragment::class.java.canonicalName)
            if(fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data)
            else
                super.onActivityResult(requestCode, resultCode, data);
        }else{
            if (resultCode == 1) {
                // Only a resultCode of 1 triggers the pop. Posting to the main looper runs it in a
                // later message, after the current result dispatch has finished.
                Handler(Looper.getMainLooper()).post(Runnable {
                    // Despite its name, this is the manager that holds this fragment, not its
                    // child manager, so the pop removes this screen's own entry. The count check
                    // skips the pop when the stack is empty.
                    val childManager = fragmentManager
                    if (childManager != null) {
                        var backstackCount = childManager.backStackEntryCount
                        if(backstackCount > 0)
                            childManager.popBackStack()
                    }
                })
            }
        }
    }

    override fun onBackPressed(): Boolean {
        view_pager@ requireView().findViewById<ViewPager>(R.id.viewPager)?.apply {
            // The adapter handles the back press only if it implements OnBackPressedListener;
            // otherwise false tells the caller to deal with it.
            var currentFragment = adapter as? OnBackPressedListener
            return currentFragment?.onBackPressed() ?: false
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(group.flowbird.mpp.R.layout.new_parking_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var fragmentManager = this.childFragmentManager

        val payByPlateName = this.getTranslatedString(R.string.bookmark_no_bookmarks_new_session_button_title);
        val parkingSessionTitle = this.getTranslatedString(R.string.bookmark_navigation_menu);
        // Because the adapter gets the child manager, the pages are children of this fragment.
        var adapter = NewParkingSessionFragmentPagerAdapter(fragmentManager,payByPlateName,parkingSessionTitle,requireView().findViewById<ViewPager>(R.id.viewPager))
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        // Injection has to come first because the next line reads dynamicUiParamsManager.
        ApplicationParkeon.getRootComponent().inject(this)
        if(this.dynamicUiParamsManager.retrieveUiParams().fontFamily != "systemDefault"){
            if(this.dynamicUiParamsManager.retrieveUiParams() != null){
                for (i in 0..requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount) {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null)
                    val textView: MTextView = itemView as MTextView
                    textView.text = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.text
                    // Each tab's view is replaced by an MTextView that keeps the tab's existing
                    // title. Its first colour depends on whether the tab is already selected.
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.customView = textView
                    if(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i) != null && requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.isSelected!!){
                        textView.setTextColor(this.uiParams.tabSelectedTextColor)
                    }else{
                        textView.setTextColor(this.uiParams.tabTextColor)
                    }
                }

                // The custom views do not take the TabLayout's own text colours, so this listener
                // recolours the tab_item_text view on each selection change.
                requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        var textView = tab.customView?.findViewById<View>(R.id.tab_item_text)
                        (textView as MTextView)?.setTextColor(uiParams.tabSelectedTextColor)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        var textView = tab.customView?.findViewById<View>(R.id.tab_item_text)
                        (textView as MTextView)?.setTextColor(uiParams.tabTextColor)
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                })
            }
        }

        // Branding is applied last, once the tabs and their custom views exist.
        var setter = NewParkingSessionFragmentSetter()
        setter.setParams(this,this.uiParams)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
