/*
 * Shows ongoing sessions as a ParkingCurrentsFragment with its own layout and an empty state.
 * onViewCreated themes the empty-state message and the new-session button, and wires the button to
 * ParkingNavClickListener. It then runs checkEmptyView, so the empty state matches the items
 * already loaded.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.parking.ParkingCurrentsFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter.applyTextColor

import kotlinx.android.synthetic.main.fragment_offstreet_ongoing.*

class OffStreetOngoingFragment : ParkingCurrentsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_offstreet_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turned off after super, so this page adds no menu items whatever the parent class set;
        // MySessionsFragment drives the toolbar menu.
        setHasOptionsMenu(false)

        view.findViewById<View>(R.id.ongoingEmptyContainer).apply {
            val tvMessage = findViewById<TextView>(R.id.tvOngoingEmpty)
            val btnAction = findViewById<View>(R.id.btnNewSession)
            applyTextColor(tvMessage, uiParams.listItemMainTextColor)
            applyColorOnButton(btnAction, uiParams.themeColor)
            btnAction.setOnClickListener(ParkingNavClickListener(this, this@OffStreetOngoingFragment))
        }
        checkEmptyView()
    }

    override fun checkEmptyView() {
        // The empty container is visible exactly when adapterItems is empty. The safe call skips
        // the update once the view is gone.
        if (adapterItems.isEmpty())
            ongoingEmptyContainer?.visibility = View.VISIBLE
        else
            ongoingEmptyContainer?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
