/*
 * Supplies a two-page registration pager, with a PrivateRegistrationFragment first and a
 * BusinessRegistrationFragment second, titled with the strings the caller passes in.
 */
package group.flowbird.mpp.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import group.flowbird.mpp.fragments.registration.BusinessRegistrationFragment
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment

class WhooshRegistrationFragmentPagerAdapter(fm: FragmentManager,
                                             private val firstPageTitle: CharSequence,
                                             private val secondPageTitle: CharSequence) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {
        private const val PAGE_COUNT = 2
    }

    /**
     * Builds a new fragment on each call; FragmentPagerAdapter calls this only when the manager
     * does not already hold a fragment for that position.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> PrivateRegistrationFragment()
            else -> BusinessRegistrationFragment()
        }
    }

    override fun getCount(): Int = PAGE_COUNT

    /**
     * Positions past 1 have no title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> firstPageTitle
            1 -> secondPageTitle
            else -> null
        }
    }
}
