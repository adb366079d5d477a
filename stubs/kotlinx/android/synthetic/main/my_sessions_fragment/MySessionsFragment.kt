// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout
// my_sessions_fragment (kotlinx.android.synthetic.main.my_sessions_fragment), which a compiler
// plugin Maven cannot run would generate: each finds the view of that id in the fragment's view
// (null without a view where the code expects that).
package kotlinx.android.synthetic.main.my_sessions_fragment

import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import group.flowbird.mpp.R

val Fragment.toolbar: Toolbar
    get() = view!!.findViewById(R.id.toolbar)

val Fragment.flTabsParent: FrameLayout?
    get() = view?.findViewById(R.id.flTabsParent)

val Fragment.tabLayout: TabLayout?
    get() = view?.findViewById(R.id.tabLayout)

val Fragment.viewPager: ViewPager?
    get() = view?.findViewById(R.id.viewPager)
