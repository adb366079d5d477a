package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe Validateur pour les password
 *
 * On vérifie :
 * - Le mot de passe n'est pas trop long
 * - Le mot de passe contient au moins 8 caractères
 * - La présence d'au moins trois des quatre types de caractères suivants :
 *      alphabets en minuscule, alphabets en majuscule, chiffres, caractères spéciaux
 *
 */
public class PasswordInputLayoutValidator extends TextInputLayoutValidator
{
    /**
     * In Java, \p{Upper} and \p{Lower} match only ASCII letters by default, so accented letters
     * count toward neither class.
     */
    private String upperCaseRegex = "(\\p{Upper})";
    private String digitRegex = "[0-9]";
    private String lowerCaseRegex = "(\\p{Lower})";
    /**
     * Only the characters listed here count as special. A space or any unlisted symbol counts
     * toward no class.
     */
    private String specialCharRegex = "[\\^<>{}\"|;:.,~!?@#$%=&*/\\]()\\[\u00bf\u00a7\u00ab\u00bb\u03c9\u2299\u00a4\u00b0\u2103\u2109\u20ac\u00a5\u00a3\u00a2\u00a1\u00ae\u00a9_+]";
    /**
     * Constructeur.
     *
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public PasswordInputLayoutValidator(Context context, TextInputLayout textInputLayout, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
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

            int lengthPassword = password.length();
            boolean isValidLength = true;

            if (password.isEmpty())
            {
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_empty_pincode_message_text));
                return false;
            }
            // A password over 32 characters gets an error but is not rejected here. The remaining
            // checks still run, and isValidLength makes the final result false.
            if ( lengthPassword > Constants.SizeLimit.PASSWORD_MAXIMUM_LENGTH )
            {
                textInputLayout.setError(getResourceString(R.string.my_account_information_too_long_field_error_message));
                isValidLength = false;
            }

            Boolean isValidPassword = true;

            // Fewer than 8 characters fails whatever the character mix.
            if (password.length() < Constants.SizeLimit.PASSWORD_MINIMUM_LENGTH)
            {
                isValidPassword = false;
            }
            else
            {
                // Each class counts once, however often it occurs. "abcdefg1" has 2 classes and
                // fails; "abcdefG1" has 3 and passes.
                String[] charactersPattern = {digitRegex, specialCharRegex, lowerCaseRegex, upperCaseRegex};

                int counterPattern = 0;
                for (int i = 0; i < charactersPattern.length; i++) {
                    Pattern pattern = Pattern.compile(charactersPattern[i]);
                    Matcher matcher = pattern.matcher(password);
                    if (matcher.find()) {
                        counterPattern++;
                    }
                }

                if (counterPattern < 3) {
                    isValidPassword = false;
                }
            }

            // A password that passes the strength rules returns the length result and keeps the
            // too-long message. One that fails both gets the message below in place of the
            // too-long one.
            if (isValidPassword) {
                return isValidLength;
            }

            textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_too_short_pincode_message_text));
            return false;
        }
        return true;
    }
}
