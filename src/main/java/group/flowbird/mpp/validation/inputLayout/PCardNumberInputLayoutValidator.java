package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.Constants;

/**
 * Classe Validateur pour les P-Card numbers
 *
 * Vérifie que le P-Card number n'est pas nul, et conforme au pattern standard.
 *
 */
public class PCardNumberInputLayoutValidator extends TextInputLayoutValidator
{
    /**
     * Constructeur.
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public PCardNumberInputLayoutValidator(Context context, TextInputLayout textInputLayout, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
    }

    /**
     * Fonction de validation du P-Card number saisi
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        textInputLayout.setError(null);
        EditText editText = textInputLayout.getEditText();
        if (editText != null)
        {
            String pcardNumber = editText.getText().toString();

            int lengthPNumber = pcardNumber.length();
            // String.matches tests the whole string, so a single non-digit anywhere fails, and an
            // empty string does not match.
            boolean isNumeric = pcardNumber.matches("\\d+");

            if (pcardNumber.isEmpty())
            {
                textInputLayout.setError("You must enter a p-card number");
                return false;
            }
            else if(lengthPNumber != Constants.SizeLimit.PCARD_LENGTH)
            {
                textInputLayout.setError("Your p-card number must contain at least 8 characters");
                return false;
            } else if (!isNumeric)
            {
                textInputLayout.setError("Your p-card number must contain only digits");
                return false;
            }

        }
        return true;
    }
}
