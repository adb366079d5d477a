/*
 * Handles the tokenization dialog. Any button other than positive finishes the fragment with
 * RESULT_CANCELED. The positive button ticks the tokenization checkbox and disables it, so it
 * stays ticked.
 */
package group.flowbird.mpp.fragments.creditCard

import android.app.Activity
import android.content.DialogInterface
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MCheckBox

internal class TokenizationDialogListener(private val fragment: CreditCardFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        if (i != DialogInterface.BUTTON_POSITIVE) {
            fragment.finishWithResult(Activity.RESULT_CANCELED)
        } else {
            // requireView throws if the fragment has no view when the button is pressed.
            fragment.requireView().findViewById<MCheckBox>(R.id.tokenizationCheckBox).isChecked = true
            fragment.requireView().findViewById<MCheckBox>(R.id.tokenizationCheckBox).isEnabled = false
        }
    }

}
