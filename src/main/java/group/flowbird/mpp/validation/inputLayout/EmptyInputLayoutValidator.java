/*
 * Checks that the wrapped EditText is not empty and, when it is, shows the translated text for
 * messageResId as the layout error; a layout without an EditText counts as valid. The
 * three-argument constructor turns on revalidation when focus is lost.
 */
package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class EmptyInputLayoutValidator extends TextInputLayoutValidator
{
    int messageResId = 0;

    public EmptyInputLayoutValidator(Context context,final TextInputLayout textInputLayout, int messageResId)
    {
        this(context, textInputLayout, messageResId,true);
    }

    public EmptyInputLayoutValidator(Context context,final TextInputLayout textInputLayout, int messageResId,boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
        this.messageResId = messageResId;
    }

    @Override
    public boolean validate()
    {
        // Clearing the error first means a field that now passes keeps no stale message from an
        // earlier failed run.
        textInputLayout.setError(null);
        EditText editText = textInputLayout.getEditText();
        if (editText != null)
        {
            if (editText.getText().toString().isEmpty())
            {
                textInputLayout.setError(getResourceString(messageResId));
                return false;
            }
        }
        return true;
    }

}
