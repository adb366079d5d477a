// Stand-in for the Kotlin Android Extensions' synthetic view properties of layout bookings_fragment
// (kotlinx.android.synthetic.main.bookings_fragment), which a compiler plugin Maven cannot run
// would generate: each finds the view of that id in the fragment's view (null without a view where
// the code expects that).
package kotlinx.android.synthetic.main.bookings_fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import group.flowbird.mpp.R

val Fragment.srlBookings: SwipeRefreshLayout
    get() = view!!.findViewById(R.id.srlBookings)

val Fragment.rvBookings: RecyclerView?
    get() = view?.findViewById(R.id.rvBookings)

val Fragment.llPlaceholder: LinearLayout?
    get() = view?.findViewById(R.id.llPlaceholder)

val Fragment.tvNoBookings: TextView
    get() = view!!.findViewById(R.id.tvNoBookings)

val Fragment.btnReserve: Button
    get() = view!!.findViewById(R.id.btnReserve)
