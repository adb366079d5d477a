package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Inject;

/**
 * Classe Validateur pour les MAILS
 *
 * Vérifie que la mail n'est pas nul, et conforme au pattern standard.
 *
 */
public class MailInputLayoutValidator extends TextInputLayoutValidator
{
    /**
     * This field is not passed to the constructor. It is filled by the root component's inject
     * call in the constructor, and validate dereferences it.
     */
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;

    /**
     * Constructeur.
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public MailInputLayoutValidator(Context context, TextInputLayout textInputLayout, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
        ApplicationParkeon applicationParkeon = (ApplicationParkeon) context.getApplicationContext();
        // Injection has to happen here, before any validate call. Otherwise dynamicUiParamsManager
        // is still null when validate runs.
        ApplicationParkeon.getRootComponent().inject(this);
    }

    /**
     * Fonction de validation de l'email saisi
     *
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        textInputLayout.setError(null);

        // When the UI params hide the email field, it always validates, so a hidden field cannot
        // block the form. Any old error has already been cleared above.
        if(!dynamicUiParamsManager.retrieveUiParams().isEmailVisibilityEnabled())
            return true;

        EditText editText = textInputLayout.getEditText();
        if (editText != null )
        {
            String mail = editText.getText().toString();

            // The empty check comes first, so a missing address gets a different message from a
            // malformed one.
            if (mail.isEmpty())
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_empty_email_message_text));
                return false;
            }
            if (!ParkeonUtils.isCorrectEmail(mail))
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_invalid_email_message_text));
                return false;
            }
        }

        return true;
    }
}
