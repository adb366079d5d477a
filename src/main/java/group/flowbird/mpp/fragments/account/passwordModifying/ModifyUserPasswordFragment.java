/*
 * Extends the password change screen for a logged-in customer with a current-password field and a
 * fingerprint login checkbox. It keeps the parent's view setup and request flow, but swaps in a
 * validator that also receives the stored customer password and the current-password fields. On
 * each resume the checkbox is shown only where fingerprint is available and is set from whether an
 * encrypted password is stored. A successful change drops that stored password.
 */
package group.flowbird.mpp.fragments.account.passwordModifying;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AuthenticatedActivity;
import group.flowbird.mpp.fingerprint.CredentialsKeeper;
import group.flowbird.mpp.fingerprint.FingerprintAuthentic;
import group.flowbird.mpp.validation.fieldsValidator.PasswordCreatingFieldValidator;
import group.flowbird.mpp.validation.fieldsValidator.PasswordModifyingFieldValidator;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.views.ProgrammaticallyChangeCheckbox;

public class ModifyUserPasswordFragment extends ModifyAutoPasswordFragment {

    private View currentPasswordContainer;
    private TextInputLayout currentPasswordLayout;
    private EditText currentPasswordField;
    private ProgrammaticallyChangeCheckbox fingerprintCheckbox;

    private CredentialsKeeper credentialsKeeper;

    public ModifyUserPasswordFragment() { }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        currentPasswordContainer = view.findViewById(R.id.llCurrPass);
        currentPasswordLayout = (TextInputLayout) view.findViewById(R.id.tilCurrPass);
        currentPasswordField = (EditText) currentPasswordLayout.findViewById(R.id.current_password_text_input_field);
        fingerprintCheckbox = (ProgrammaticallyChangeCheckbox) view.findViewById(R.id.use_fingerprint_checkbox);
    }

    @Override
    protected PasswordCreatingFieldValidator getValidator(TextInputLayout newPasswordLayout, EditText newPasswordField, TextInputLayout confirmPasswordLayout, EditText confirmPasswordField) {
        // Reads the current customer's password when onCreateView builds the validator, so a
        // current customer must exist before the view is created.
        return new PasswordModifyingFieldValidator(
            getContext(),
            getRepository().getAccountRepository().getCurrentCustomer().getPassword(),
            currentPasswordLayout,
            currentPasswordField,
            newPasswordLayout,
            newPasswordField,
            confirmPasswordLayout,
            confirmPasswordField
        );
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Makes the current-password block visible; the parent never changes it.
        currentPasswordContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so onResume can query it each time the screen returns.
        credentialsKeeper = new CredentialsKeeper(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();


        // Re-read on every resume, and the click listener is re-set each time, so the checkbox
        // follows the stored state.
        boolean isPasswordSaved = credentialsKeeper.isEncryptedPasswordAvailable();
        Context context = getContext();
        FingerprintAuthentic fingerprintAuthentic = new FingerprintAuthentic(context);

        if (fingerprintAuthentic.isFingerprintAvailable()) {
            fingerprintCheckbox.setVisibility(View.VISIBLE);
            fingerprintCheckbox.setCheckedProgrammatically(isPasswordSaved);
            fingerprintCheckbox.setOnClickListener((view) -> {
                // The state is read inside the click handler. If it reads checked, the saved
                // password is dropped and the box reset to unchecked; otherwise activation is
                // offered.
                if (fingerprintCheckbox.isChecked()) {
                    dropSavedPassword();
                } else {
                    offerFingerprintActivation(fingerprintAuthentic, view);
                }
            });
        } else {
            fingerprintCheckbox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSuccessPasswordUpdating() {
        super.onSuccessPasswordUpdating();
        // Any stored encrypted password is dropped after the change, and the box is unchecked.
        dropSavedPassword();
    }

    @Override
    protected void setEmptyFields() {
        super.setEmptyFields();
        currentPasswordField.setText("");
    }

    private void dropSavedPassword() {
        // Storage and checkbox are changed together so the box matches what is stored.
        credentialsKeeper.dropEncryptedPassword();
        fingerprintCheckbox.setCheckedProgrammatically(false);
    }

    private void offerFingerprintActivation(FingerprintAuthentic fingerprintAuthentic, View v) {
        Popup offerFingerprintUsagePopup = new Popup(v.getContext(), getUiParams());
        offerFingerprintUsagePopup.setMessage(getTranslatedString(R.string.my_account_password_alert_turn_on_fingerprint_message));
        offerFingerprintUsagePopup.setNegativeButton(R.string.general_cancel);
        offerFingerprintUsagePopup.setPositiveButton(
            R.string.general_ok,
            (dialogInterface, i) -> {
                FragmentActivity activity = getActivity();
                // Confirming sets the suggest-fingerprint flag and logs out when the host is an
                // AuthenticatedActivity; the checkbox itself is not changed here.
                fingerprintAuthentic.setSuggestFingerprintUsage(true);
                if (activity instanceof AuthenticatedActivity) {
                    ((AuthenticatedActivity) activity).logOut();
                }
                dialogInterface.dismiss();
            }
        );
        offerFingerprintUsagePopup.show();
    }
}
