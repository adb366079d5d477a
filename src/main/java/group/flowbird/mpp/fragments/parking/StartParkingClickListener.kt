/*
 * Dialog button listener that has the status list fragment start the parking activity, whichever
 * button was pressed.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Context
import android.content.DialogInterface

class StartParkingClickListener(private val context: Context, private val fragment: StatusListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.startParkingActivity(context)
    }
}
