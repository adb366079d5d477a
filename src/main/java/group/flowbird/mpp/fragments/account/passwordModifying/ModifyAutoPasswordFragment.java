/*
 * Sets a new password either for the logged-in customer or, when there is no current customer,
 * through a reset flow using a token or an identifier plus code. onCreateView inflates the layout
 * and runs findViews then initViews, and only afterwards builds the validator from the fields
 * found, so subclass overrides of those hooks run first. Saving validates, shows a progress dialog
 * and enqueues one of three requests. Each request is kept in a field so the response handlers can
 * tell which one answered. A successful update stores the returned customer, rebuilds the basic
 * auth credentials and clears the fields.
 */
package group.flowbird.mpp.fragments.account.passwordModifying;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.data.Caller;
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.utils.HashSHA256Salt;
import group.flowbird.mpp.validation.fieldsValidator.PasswordCreatingFieldValidator;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ModifyAutoPasswordFragmentSetter;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Response;

public class ModifyAutoPasswordFragment extends ScreenTrackAbstractFragment<ScreenManager> {

    /**
     * Protected and non-final, so a subclass can assign another layout before onCreateView
     * inflates it.
     */
    protected int fragmentResId = R.layout.modify_password;

    private TextInputLayout newPasswordLayout;
    private EditText newPasswordField;
    private TextInputLayout confirmPasswordLayout;
    private EditText confirmPasswordField;
    private Button okButton;

    /**
     * Reset parameters, empty by default. platform picks the localized base URL, and identifier
     * with code or else token selects which reset request is sent.
     */
    protected String token = "";
    protected String platform = "";
    protected String identifier = "";
    protected String code = "";

    private String previousPassword;
    private PasswordCreatingFieldValidator validator;

    /**
     * Pending requests; each response is compared against these to choose its handling.
     */
    private Call updatePasswordCall;
    private Call resetPasswordCall;
    private Call resetCodeCall;

    protected void findViews(View view) {
        newPasswordLayout = (TextInputLayout) view.findViewById(R.id.tilNewPass);
        newPasswordField = (EditText) newPasswordLayout.findViewById(R.id.new_password_text_input_field);
        confirmPasswordLayout = (TextInputLayout) view.findViewById(R.id.tilConfirmPass);
        confirmPasswordField = (EditText) confirmPasswordLayout.findViewById(R.id.confirm_new_password_text_input_field);
        okButton = (Button) view.findViewById(R.id.okButton);
    }

    protected PasswordCreatingFieldValidator getValidator(TextInputLayout newPasswordLayout, EditText newPasswordField, TextInputLayout confirmPasswordLayout, EditText confirmPasswordField) {
        return new PasswordCreatingFieldValidator(
            getContext(),
            newPasswordLayout,
            newPasswordField,
            confirmPasswordLayout,
            confirmPasswordField
        );
    }

    @Override
    protected void initFragmentBackground() {
        if (getView() != null) {
            getView().setBackgroundColor(getUiParams().getMainBGColor());
        }
    }

    protected void initViews() {
        // Always enabled; validation happens on click instead.
        okButton.setEnabled(true);
        okButton.setOnClickListener(view -> savePassword());
    }

    public ModifyAutoPasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fragmentResId, container, false);

        findViews(view);
        initViews();

        // Built after findViews so an overriding getValidator can receive extra fields that its
        // findViews has already located.
        validator = getValidator(newPasswordLayout, newPasswordField, confirmPasswordLayout, confirmPasswordField);
        return view;
    }

    private void savePassword() {
        if (validator.validate()) {
            displayProgressDialog();

            CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
            if(customer != null) {
                // Read before updatePassword changes the model, because the request needs the old
                // password alongside the new one. Kept from the first attempt until one succeeds.
                if (previousPassword == null) {
                    previousPassword = customer.getPassword();
                }
                // The confirmation field supplies the new password. It is read again after success
                // to rebuild the auth string.
                customer.updatePassword(confirmPasswordField.getText().toString());
                updatePasswordCall = Rest.INSTANCE.updatePassword(customer, previousPassword);
                updatePasswordCall.enqueue(this);
            } else {
                // Without a logged-in customer, the base URL is set from platform before either
                // reset request is built.
                Rest.INSTANCE.initLocalizedBaseUrl(platform);

                // A fresh random salt of SALT_LENGTH bytes on every attempt, so the same password
                // yields a different encoded value each time.
                final byte[] SHA256_SALT_DEFAULT = new byte[Constants.SizeLimit.SALT_LENGTH];
                new SecureRandom().nextBytes(SHA256_SALT_DEFAULT);

                // The hash helper's Base64 output gets a {SSHA256} prefix and is sent in place of
                // the typed password.
                String ssha256password = "{SSHA256}" + new HashSHA256Salt().getEncodeBase64(confirmPasswordField.getText().toString(),SHA256_SALT_DEFAULT);

                // The code flow needs both identifier and code to be non-empty; otherwise the
                // token request is sent, even with an empty token.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(identifier)) {
                    resetCodeCall = Rest.INSTANCE.resetNewPasswordWithCode(identifier, code, ssha256password);
                    resetCodeCall.enqueue(this);
                } else {
                    resetPasswordCall = Rest.INSTANCE.resetNewPassword(token, ssha256password);
                    resetPasswordCall.enqueue(this);
                }
            }

            // Sent for every submission that passes validation, before any response arrives.
            ApplicationParkeon.getParkeonApplication().sendGAEvent(
                getString(R.string.stats_category_general_modification),
                getString(R.string.stats_action_adjust),
                getString(R.string.stats_label_pincode)
            );
        }
    }

    @Override
    public void onSuccessResponse(Call call, Response response) {
        super.onSuccessResponse(call, response);
        if (call.equals(updatePasswordCall)) {
            // Cleared on success so the next change reads the model's password again.
            previousPassword = null;
            Object body = response.body();
            // Only a CustomerModel body is stored and leads on to the success steps.
            if (body instanceof CustomerModel) {
                CustomerModel customer = (CustomerModel) body;
                getRepository().getAccountRepository().setCurrentCustomer(customer);
                onSuccessPasswordUpdating();
            }
        } else if (call.equals(resetPasswordCall) || call == resetCodeCall) {
          showPasswordChangedPopup();
        }

    }

    /**
     * Clears both new-password fields; ModifyUserPasswordFragment extends it to clear the
     * current-password field too.
     */
    protected void setEmptyFields() {
        newPasswordField.setText("");
        confirmPasswordField.setText("");
    }

    /**
     * Rebuilds the stored basic auth string from the login and the new password. The confirmation
     * field is read before setEmptyFields clears it, so that order must stay. With no current
     * customer, only the tracking event happens.
     */
    protected void onSuccessPasswordUpdating() {
        trackEvent(getString(R.string.firebase_analytics_categpry_user),getString(R.string.firebase_analytics_action_update_password), null, null);

        CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
        if (customer != null) {
            String nickName = customer.getLogin();
            String password = confirmPasswordField.getText().toString();
            Caller.getInstance().setAuthString(Caller.getBasicAuthString(nickName, password));

            setEmptyFields();
            hideProgressDialog();
            showPasswordChangedPopup();
        }
    }

    @Override
    protected void onUnSuccessResponse(Call<Object> call, Response<Object> response) {
        // Only the code-reset request gets specific messages: 406 shows the invalid-code text and
        // 404 the expired-code text. Other statuses and other calls fall back to the superclass.
        if (call == resetCodeCall) {
            if (response.code() == 406) {
                displayMessage(R.string.authent_create_account_code_verification_invalid_code_label);
            } else if (response.code() == 404) {
                displayMessage(R.string.authent_create_account_code_verification_error_popup_expired_text);
            } else {
                super.onUnSuccessResponse(call, response);
            }
        } else {
            super.onUnSuccessResponse(call, response);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ModifyAutoPasswordFragmentSetter uiSetter = new ModifyAutoPasswordFragmentSetter();
        uiSetter.setParams(this, getUiParams());

        FragmentActivity activity = getActivity();

        // Looks up the toolbar id from com.parkeon.whoosh.R and installs it only when it exists
        // and the host is a NoTitleActivity.
        Toolbar toolbar = view.findViewById(com.parkeon.whoosh.R.id.toolbar);
        if (toolbar != null && activity instanceof NoTitleActivity) {
            ((NoTitleActivity) activity).setDefaultToolbar(toolbar);
        }
    }

    protected void showPasswordChangedPopup() {
        // No popup is shown when no screen manager is attached.
        ScreenManager screenManager = getScreenManager();
        if (screenManager != null) {
            screenManager.displayBackPressedMessage(R.string.myaccount_information_confirmation_modification_password, null);
        }
    }
}
