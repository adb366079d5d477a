package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.HashSHA256Salt;
import group.flowbird.mpp.utils.ParkeonUtils;

/**
 * Classe Validateur pour le mot de passe actuel
 *
 * On vérifie :
 * - Le mot de passe saisi, une fois chiffré, correspond au mot de passe stocké
 *
 */
public class CurrentPasswordInputLayoutValidator extends PasswordInputLayoutValidator
{

    /**
     * Either a "{SSHA256}"-prefixed salted hash or the format produced by
     * ParkeonUtils.getEncryptedPassword; validate hashes the entry in the same format, so the two
     * values compared are both hashes.
     */
    private String storedPassword;
    private HashSHA256Salt hashSalt = new HashSHA256Salt();


    /**
     * Constructeur.
     *
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param storedPassword Mot de passe contre lequel valider
     * @param textInputLayout EditText à Valider
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public CurrentPasswordInputLayoutValidator(Context context,String storedPassword,  TextInputLayout textInputLayout, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout, focusListenerOnFocusChange);
        this.storedPassword=storedPassword;
    }

    /**
     * Fonction de validation du mot de passe saisi
     *
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        EditText editText = textInputLayout.getEditText();
        if (editText != null)
        {
            String confirmPassword=editText.getText().toString();
            // The stored prefix decides which format the entry is hashed into. An entry hashed in
            // the other format can never match.
            if (storedPassword.startsWith("{SSHA256}"))
            {
                // Réutiliser le sel du mot de passe stocké (après le préfixe de 9 caractères)
                confirmPassword= "{SSHA256}"
                        + hashSalt.getEncodeBase64(confirmPassword,
                        hashSalt.getSaltOfBase(storedPassword.substring(9)));

            }
            else
                confirmPassword = ParkeonUtils.getEncryptedPassword(confirmPassword);
            // This is an exact comparison of the encoded strings. Any difference in prefix, salt
            // or hash is reported as an incorrect password. The length and character-class rules
            // of the parent validate are not applied here.
            if (!confirmPassword.equals(storedPassword))
            {
                textInputLayout.setError(getResourceString(R.string.authent_change_password_incorrect_password_message_text));
                return false;
            }
            textInputLayout.setError(null);

        }
        // With no EditText there is nothing to compare, so the entry counts as valid.
        return true;
    }
}
