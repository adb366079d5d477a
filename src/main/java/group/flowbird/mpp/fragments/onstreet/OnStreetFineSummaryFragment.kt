/*
 * Shows a fine summary screen by inflating its own layout. Once the view exists, it hands the
 * layout's toolbar to the host activity if that activity is a NoTitleActivity; otherwise the
 * toolbar is left alone.
 */
package group.flowbird.mpp.fragments.onstreet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.FinePaymentFragment

class OnStreetFineSummaryFragment : FinePaymentFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.on_street_fine_summary_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class sets up its part of the view first, and only then is the toolbar handed
        // over.
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar))?.let { toolbar ->
            (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)
        }
    }

}
