/*
 * Dialog button handler that starts ChoosePosActivity and then calls the host activity's
 * onBackPressed, so the screen showing the dialog is left once the picker opens.
 */
package group.flowbird.mpp.fragments.parking

import android.content.DialogInterface
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import group.flowbird.mpp.activities.ChoosePosActivity

internal class ChoosePosClickListener(private val activity: FragmentActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //Go to allow choose POS
        activity.startActivity(Intent(activity, ChoosePosActivity::class.java))
        activity.onBackPressed()
    }
}
