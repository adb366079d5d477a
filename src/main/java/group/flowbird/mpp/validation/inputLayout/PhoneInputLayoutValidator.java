package group.flowbird.mpp.validation.inputLayout;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.StringUtils;

/**
 * Classe Validateur de type PHONE
 *
 * Vérifie que la numéro de téléphone n'est pas nul, et conforme au pattern standard.
 *
 */
public class PhoneInputLayoutValidator extends TextInputLayoutValidator
{
    private PhoneNumberUtil phoneNumberUtil;
    /**
     * Set by each parse in validate. After a rejected number it holds that invalid parse; after a
     * parse exception it keeps the previous value. Read it after validate returned true.
     */
    private Phonenumber.PhoneNumber phoneNumber;
    /**
     * The region libphonenumber uses to read numbers given without an international prefix.
     * setCountryCode changes it for the next validate.
     */
    private String countryCode;

    /**
     * Constructeur.
     * @param context Contexte nécessaire à la récupération de ressources externes
     * @param textInputLayout EditText à Valider
     * @param countryCode Code du pays utiliser pour valider le numéro téléphone
     * @param focusListenerOnFocusChange Activer le focusListener pour revalider l'éventuel textInputLayout
     *                        au moment de la perte du focus.
     */
    public PhoneInputLayoutValidator(Context context,TextInputLayout textInputLayout, String countryCode, boolean focusListenerOnFocusChange)
    {
        super(context, textInputLayout,focusListenerOnFocusChange);
        phoneNumberUtil =  PhoneNumberUtil.getInstance();
        this.countryCode=countryCode;
    }

    /**
     * Obtenir l'objet PhoneNumber du numéro de téléphone saisi et validé
     *
     * @return phoneNumber
     */
    public Phonenumber.PhoneNumber getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     * Vérifier si un numéro de téléphone à été saisi dans le phoneTextInputLayout
     *
     * @return true=numéro de téléphone saisi, false sinon
     */
    public boolean isPhoneFilled()
    {
        // Reads the raw text without the digit filtering that validate applies, so any character
        // counts as filled.
        EditText phoneEditText = getEditText();
        if (phoneEditText != null)
        {
            String phoneString = phoneEditText.getText().toString();
            if (!phoneString.isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Définir le nouveau code du pays à utiliser
     * @param countryCode Code du nouveau pays à utiliser
     */
    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    /**
     * Fonction de validation du numéro de téléphone saisi
     *
     * @return true=valid, false sinon
     */
    @Override
    public boolean validate()
    {
        textInputLayout.setError(null);

        EditText phoneEditText = getEditText();

        // validate rewrites the field's text with getOnlyNumString before checking it. The user
        // sees the rewritten text, and any TextWatcher on the field is triggered.
        if (phoneEditText != null)
            phoneEditText.setText(StringUtils.getOnlyNumString(phoneEditText.getText().toString()));

        phoneEditText = getEditText(); // Récupérer à nouveau l'EditText après la mise à jour du texte

        if (phoneEditText != null)
        {
            String phoneString = phoneEditText.getText().toString();
            // Checked after the rewrite, so this reflects the text the rewrite left.
            if (phoneString.isEmpty()) // numéro de téléphone
            {
                // "Vous devez saisir votre téléphone !"
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_empty_phone_message_text));
                return false;
            }
            try
            {
                // parse throws NumberParseException for text it cannot read, handled below. A
                // parsed number can still be invalid for its region, hence isValidNumber.
                phoneNumber = phoneNumberUtil.parse(phoneString, countryCode);
                if (!phoneNumberUtil.isValidNumber(phoneNumber))
                {
                    // "Votre numéro de téléphone est invalide !"
                    textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_invalid_phone_message_text));
                    return false;
                }
            }
            catch (NumberParseException e)
            {
                // "Votre numéro de téléphone est invalide !"
                textInputLayout.setError(getResourceString(R.string.authent_create_account_step_one_invalid_phone_message_text));
                return false;
            }
        }
        // With no EditText the field counts as valid and phoneNumber is left unchanged.
        return true;
    }

}
