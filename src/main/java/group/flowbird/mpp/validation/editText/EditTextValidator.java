package group.flowbird.mpp.validation.editText;

import android.content.Context;
import android.widget.EditText;

import group.flowbird.mpp.translation.model.DynamicViewUtils;
import group.flowbird.mpp.validation.Validator;

/**
 * Base of the validators that set their errors directly on an EditText. Subclasses implement
 * validate, clearing and setting the error of validatingEditText.
 */
public abstract class EditTextValidator implements Validator {

    protected Context context;
    protected EditText validatingEditText;
    protected boolean displayErrorIcon;

    public EditTextValidator(Context context, EditText editText, boolean displayErrorIcon) {
        this.context = context;
        this.validatingEditText = editText;
        this.displayErrorIcon = displayErrorIcon;
    }

    /**
     * Error messages go through the translation lookup, like those of TextInputLayoutValidator.
     */
    protected String getResourceString(int ressourceId) {
        return DynamicViewUtils.getTranslatedText(context, ressourceId, "").toString();
    }
}
