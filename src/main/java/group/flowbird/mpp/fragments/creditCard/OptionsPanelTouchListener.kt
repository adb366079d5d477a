/*
 * On a touch-down, it forces the options panel open and consumes the event while the fragment's
 * card label validator reports invalid; otherwise it closes a visible panel and lets the touch
 * pass on.
 */
package group.flowbird.mpp.fragments.creditCard

import android.view.MotionEvent
import android.view.View

internal class OptionsPanelTouchListener(private val fragment: CreditCardFragment) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (fragment.cardLabelValidator != null && !fragment.cardLabelValidator!!.currentlyValid) {
                fragment.showOptionsPanel()
                return true
            } else if (fragment.isOptionsPanelVisible()) {
                fragment.hideOptionsPanel()
            }
        }
        return false
    }

}
