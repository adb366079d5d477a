/*
 * Builds the account-creation screen, offering either a single private registration form or a
 * two-tab private/business pager, chosen by the uiParams flag isBusinessRegistrationEnabled.
 * onCreate inflates the layout and installs the toolbar as the action bar. In private-only mode it
 * hides the tabs and pager and places PrivateRegistrationFragment in content_frame. Otherwise it
 * hides content_frame and binds WhooshRegistrationFragmentPagerAdapter to the pager and tab strip,
 * giving tabs custom MTextView labels when a non-default font family is configured. onPostCreate
 * then passes the activity and uiParams to WhooshRegistrationActivitySetter once the view
 * hierarchy is in place.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.WhooshRegistrationFragmentPagerAdapter
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.WhooshRegistrationActivitySetter

// WHOOSH specific
class WhooshRegistrationActivity(override val analyticsScreenNameId: Int? = R.string.firebase_analytics_screen_register) : AbstractRegistrationActivity() {

    override val trackScreenNameResID = R.string.stats_screen_sign_up_form

    /**
     * These lazy views are looked up on first access, so they may only be read after
     * setContentView in onCreate has inflated the layout.
     */
    private val tabLayout: TabLayout by lazy {
        findViewById<TabLayout>(com.parkeon.whoosh.R.id.tabLayout)
    }
    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar)
    }
    private val viewPager: ViewPager by lazy {
        findViewById<ViewPager>(com.parkeon.whoosh.R.id.viewPager)
    }
    private val contentFrame: View by lazy {
        findViewById<View>(R.id.content_frame)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.whoosh_registration_activity)

        // The toolbar must become the support action bar before setABTitle and the
        // supportActionBar read below, since both act on that action bar.
        setSupportActionBar(toolbar)
        setABTitle(R.string.authent_create_account_create_account_title)

        val actionbar = supportActionBar
        // The logo icon is set only when an action bar exists and the navigation bar logo is
        // enabled in uiParams.
        if (actionbar != null && uiParams.isNavBarLogoEnabled) {
            actionbar.setIcon(R.drawable.ico_actionbar)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                // Nothing to do...
            }

            // On every page switch the keyboard is hidden and focus is cleared from the whole
            // content view, so an input field on the previous page does not keep the keyboard open
            // on the newly shown one.
            override fun onPageSelected(i: Int) {
                // Hide keyboard
                hideSoftKeyboard()

                // Clear the focus
                findViewById<View>(android.R.id.content).clearFocus()
            }

            override fun onPageScrollStateChanged(i: Int) {
                // Nothing to do...
            }
        })

        // Private-only mode: the pager UI is hidden and the private form fills content_frame
        // instead.
        if (!uiParams.isBusinessRegistrationEnabled) {
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE

            supportFragmentManager.beginTransaction().let { transaction ->
                intent.let {
                    PrivateRegistrationFragment::class.java.canonicalName.let { fragmentName ->
                        val f = Fragment.instantiate(this, fragmentName, intent.extras)
                        // The fragment is tagged with its canonical class name, so it can later be
                        // found by that name.
                        transaction.replace(R.id.content_frame, f, fragmentName)
                    }
                }

                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved, at the cost of the transaction possibly not surviving a restore.
                transaction.commitAllowingStateLoss()
            }
        } else {
            contentFrame.visibility = View.GONE
            supportFragmentManager?.let { sfm ->
                val privateString = getTranslatedString(R.string.registration_choice_private)
                val businessString = getTranslatedString(R.string.registration_choice_business)
                // The two translated strings are handed to the adapter, and setupWithViewPager
                // then creates one tab per adapter page.
                WhooshRegistrationFragmentPagerAdapter(sfm, privateString, businessString).let {
                    viewPager.adapter = it
                    tabLayout.setupWithViewPager(viewPager)

                    run {
                        // Custom tab views are built only when the configured font family is
                        // something other than "systemDefault".
                        if (dynamicUiParamsManager.retrieveUiParams().fontFamily != "systemDefault" &&
                                dynamicUiParamsManager.retrieveUiParams() != null) {
                            val tabCount = tabLayout.tabCount
                            if (tabCount >=0) {
                                for (i in 0..tabCount) {
                                    // Each tab label is inflated with no parent and takes over the
                                    // text already shown on that tab.
                                    var tabOne = LayoutInflater.from(this).inflate(R.layout.tab_layout_item, null) as MTextView

                                    tabOne.text = tabLayout.getTabAt(i)?.text
                                    if (tabLayout.getTabAt(i)?.isSelected != null) {
                                        if (tabLayout.getTabAt(i)?.isSelected!!) {
                                            tabOne.setTextColor(uiParams.navigationBarTextColor)
                                        } else {
                                            tabOne.setTextColor(uiParams.navigationBarTextColor)
                                        }
                                    } else {
                                        tabOne.setTextColor(uiParams.navigationBarTextColor)
                                    }
                                    tabLayout.getTabAt(i)?.customView = tabOne
                                }

                            }
                           // On select and unselect, the tab_item_text view inside the tab's
                           // custom view is recolored, which relies on each tab carrying the
                           // custom view set above.
                           tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            var tabOne = tab.customView?.findViewById<View>(R.id.tab_item_text) as MTextView
                            tabOne.setTextColor(uiParams.navigationBarTextColor)
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {
                            var tabOne = tab.customView?.findViewById<View>(R.id.tab_item_text) as MTextView
                            tabOne.setTextColor(uiParams.navigationBarTextColor)
                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {
                            // Nothing to do
                        }
                    })
                       }
                    }

                }

            }
        }


    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs in onPostCreate so the setter sees the fully created views.
        WhooshRegistrationActivitySetter().setParams(this, uiParams)
    }
}
