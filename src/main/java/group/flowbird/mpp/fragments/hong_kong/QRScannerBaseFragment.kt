/*
 * Sets up the shared parts of the QR scanner screens once the view exists and the host is
 * HKMainActivity: the default toolbar, a close button that calls the activity's back press, and a
 * tap target on the QR window. Tapping it uses a Pos passed in the fragment arguments under
 * ARG_TEST_POS, making sure an order exists before handing the Pos to the map helper.
 */
package group.flowbird.mpp.fragments.hong_kong

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.hong_kong.HKMainActivity
import group.flowbird.mpp.fragments.parking.ChooseVehicleFragment
import group.flowbird.mpp.helpers.MapActivityHelper
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment

abstract class QRScannerBaseFragment : DynamicUiFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as HKMainActivity?)?.let { activity ->
            activity.setDefaultToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))

            val backButton = requireView().findViewById<AppCompatImageView>(R.id.close_button)
            backButton.setOnClickListener(BackClickListener(activity))

            // The Pos is read once at view creation; without it, taps on the QR window do nothing.
            val pos = arguments?.getSerializable(ARG_TEST_POS) as Pos?

            requireView().findViewById<View>(R.id.qr_window).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pos?.let {
                        // An existing order is kept; only when none exists is one built from
                        // "hk_order.xml", with the car cleared and the status reset to the default
                        // user type when vehicles are hidden, before it is stored.
                        if (activity.repository.accountRepository.currentOrder == null) {
                            val order =
                                ChooseVehicleFragment.initOrder(activity,
                                    activity.repository.accountRepository, "hk_order.xml")
                            if (!uiParams.isVehicleVisibilityEnabled) {
                                order.car = null
                                order.updateStatus(UserType.getDefault())
                            }
                            activity.repository.accountRepository.currentOrder = order
                        }
                        // This runs with either the existing or the new order in place.
                        MapActivityHelper.onPosPick(activity, pos)
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The key a caller uses to put a Serializable Pos into this fragment's arguments.
         */
        const val ARG_TEST_POS = "arg_test_pos"
    }

    /**
     * Keeps the activity so a tap on the close button calls its onBackPressed.
     */
    private class BackClickListener(private val activity: HKMainActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.onBackPressed()
        }
    }
}
