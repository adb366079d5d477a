/*
 * Inflates the card picker bottom sheet layout and, on every resume, attaches a
 * BottomSheetDismissListener holding this fragment to the close icon.
 */
package group.flowbird.mpp.epurse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetCardPickerDialogFragment : BottomSheetDialogFragment() {

    fun init() {
        requireView().findViewById<AppCompatImageView>(R.id.pressure_close)
            .setOnClickListener(BottomSheetDismissListener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, false)
    }

    /**
     * init runs here rather than in onCreateView because requireView only returns a view once
     * onCreateView has finished, and it sets the listener again on each resume.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
