/*
 * Handles a choice in the user-type dialog. Types that need extra details open the details
 * activity with the chosen type and the fragment's full type list, and the result returns to the
 * host activity. Other types are applied by the fragment directly, and the dialog closes either
 * way.
 */
package group.flowbird.mpp.fragments.parking

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import group.flowbird.mpp.Constants
import group.flowbird.mpp.activities.CmiDetailsActivity
import group.flowbird.mpp.model.UserType

class UserTypeClickListener(private val fragment: StatusListFragment, private val userType: UserType) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // A null isRequestDetails is treated as false.
        if (userType.isRequestDetails == true) {
            val vehicleDetailsIntent = Intent(fragment.activity, CmiDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("com.parkeon-mpp.androidapp.user_type", userType)
            bundle.putSerializable("com.parkeon-mpp.androidapp.user_types", fragment.userTypes)
            vehicleDetailsIntent.putExtras(bundle)
            fragment.getActivity()?.startActivityForResult(vehicleDetailsIntent, Constants.RequestCode.RC_CMI_DETAILS)
        } else {
            fragment.treatUserType(userType)
        }
        dialog.dismiss()
    }
}
