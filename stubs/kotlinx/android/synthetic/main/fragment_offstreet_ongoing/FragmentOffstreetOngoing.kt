// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout
// fragment_offstreet_ongoing (kotlinx.android.synthetic.main.fragment_offstreet_ongoing), which a
// compiler plugin Maven cannot run would generate: finds the view of that id in the fragment's
// view (null without a view).
package kotlinx.android.synthetic.main.fragment_offstreet_ongoing

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R

val Fragment.ongoingEmptyContainer: LinearLayout?
    get() = view?.findViewById(R.id.ongoingEmptyContainer)
