package group.flowbird.mpp.listeners

import android.view.View
import android.widget.CompoundButton

/**
 * Ties a view's enabled state to a check box: the view starts disabled and is enabled while the
 * box is checked.
 */
class ChangeViewStateListener(private val view: View?) : CompoundButton.OnCheckedChangeListener {

    init {
        view?.isEnabled = false
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        view?.isEnabled = isChecked
    }
}
