/*
 * Dialog button listener that pushes the EditText's current text into the fragment's codeSubject;
 * which button was pressed is ignored.
 */
package group.flowbird.mpp.fragments

import android.content.DialogInterface
import android.widget.EditText

internal class InputConfirmListener(private val fragment: CircularPaymentFragment, private val inputField: EditText) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.codeSubject.onNext(inputField.text.toString())
    }
}
