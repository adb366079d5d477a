package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;

/**
 * Classe Validateur pour les password confirmation
 *
 * On vérifie :
 * - Le mot de passe de confirmation n'est pas vide
 * - Les deux mots de passe sont identiques
 *
 */
public class PasswordConfirmationInputLayoutValidator extends TextInputLayoutValidator
{
    /**
     * The entry must equal this field's text. If it is null, only non-emptiness is checked.
     */
    private EditText confirmationEditText;


    /**
     * Constructeur.
     *
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param confirmationEditText EditText de confirmation pour comparer à celui à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public PasswordConfirmationInputLayoutValidator(Context context, TextInputLayout textInputLayout, EditText confirmationEditText, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
        this.confirmationEditText=confirmationEditText;
    }

    /**
     * Fonction de validation du mot de passe saisi
     *
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        textInputLayout.setError(null);
        EditText editText = textInputLayout.getEditText();
        if (editText != null)
        {
            String password = editText.getText().toString();

            // The empty check comes first, so an empty confirmation reports "empty" rather than
            // "different".
            if (password.isEmpty())
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_empty_pincode_message_text));
                return false;
            }
            // With no confirmation field, any non-empty entry passes.
            if (confirmationEditText != null)
            {
                String confirmPassword = confirmationEditText.getText().toString();

                // Exact, case-sensitive comparison with no trimming, so a trailing space counts as
                // a difference.
                if (!confirmPassword.equals(password))
                {
                    textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_different_password_message_text));
                    return false;
                }
            }
        }
        return true;
    }
}
