/*
 * When the amount field loses focus, this rewrites its text through the fragment's setAmountText,
 * so a blank or unparsable entry becomes the minimum top-up.
 */
package group.flowbird.mpp.epurse.details

import android.view.View
import android.widget.EditText

internal class AutoTopUpAmountFocusListener(
    private val fragment: AutoTopUpFragment,
    private val editText: EditText
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only losing focus acts; gaining focus leaves the typed text alone.
        if (!hasFocus) {
            if (editText.text.toString().isBlank()) {
                fragment.setAmountText(
                    editText,
                    fragment.getTopUpMin().toDouble().div(100.0)
                )
            } else {
                // The comma becomes a dot so "12,50" parses as 12.5, and getTopUpMin is divided by
                // 100, so a minimum of 500 gives 5.0.
                fragment.setAmountText(
                    editText,
                    editText.text.toString()
                        .replace(",", ".")
                        .toDoubleOrNull()
                        ?: fragment.getTopUpMin().toDouble().div(100.0),
                )
            }
        }
    }
}
