package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.ParkeonUtils;

/**
 * Classe Validateur pour le LOGIN
 *
 *  => non vide.
 * => le login n'est pas un email.
 * => le login n'est pas trop court.
 * => le login ne contient pas de caractères indésirables.
 *
 */
public class LoginInputLayoutValidator extends TextInputLayoutValidator
{
    /**
     * Constructeur.
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public LoginInputLayoutValidator(Context context, TextInputLayout textInputLayout, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
    }

    /**
     * Fonction de validation.
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        textInputLayout.setError(null);
        EditText editText = textInputLayout.getEditText();
        if (editText != null)
        {
            String login = editText.getText().toString();
            if (login.isEmpty())
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_empty_login_message_text));
                return false;
            }
            // The email check runs before the length and character checks. An entry shaped like an
            // email always gets the email message, even if it would also fail the later rules.
            if (ParkeonUtils.isCorrectEmail(login))
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_cant_use_mail_as_login_message_text));
                return false;
            }
            // At least 3 characters are required: "ab" fails here, "abc" passes on to the
            // character check.
            if (login.length() < 3)
            {
                textInputLayout.setError(getResourceString(R.string.authent_login_tooshort));
                return false;
            }
            // The character check comes last, so its message only shows for a non-empty, non-email
            // entry of 3 or more characters.
            if (!ParkeonUtils.isAlphaNum(login))
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_nonalphanum_login_message_text));
                return false;
            }
        }
        // With no EditText the field counts as valid.
        return true;
    }
}
