/*
 * Drives the sign-in screen. It collects a login and password, or a Facebook token, and sends the
 * matching REST call. Each Retrofit response comes back through onSuccessResponse, which tells
 * requests apart by comparing the Call against the stored fields. A successful form or Facebook
 * login stores the customer, may sync the push token, then loads the favourite country. It ends in
 * handleLoggedInCustomer, which may offer fingerprint enrolment before opening the main screen.
 * CredentialsKeeper holds remembered login data, and FingerprintAuthentic decrypts a saved
 * password that feeds back into the same login path.
 */
package group.flowbird.mpp.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.batch.android.Batch;
import com.batch.android.BatchUserDataEditor;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.data.Caller;
import group.flowbird.mpp.enumeration.LoginType;
import group.flowbird.mpp.fingerprint.CredentialsKeeper;
import group.flowbird.mpp.fingerprint.FingerprintAuthentic;
import group.flowbird.mpp.fingerprint.OnFingerprintListener;
import group.flowbird.mpp.listeners.EmptyErrorsTextWatcher;
import group.flowbird.mpp.listeners.SubmitKeyListener;
import group.flowbird.mpp.model.TrademarkSingleton;
import group.flowbird.mpp.model.Version;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.customer.FBProfile;
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.translation.model.MButton;
import group.flowbird.mpp.translation.model.MCheckBox;
import group.flowbird.mpp.translation.model.MTextView;
import group.flowbird.mpp.utils.ApplicationUtils;
import group.flowbird.mpp.utils.FacebookProfileListener;
import group.flowbird.mpp.utils.HashSHA256Salt;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.PhoneUtilsKt;
import group.flowbird.mpp.utils.PushUtils;
import group.flowbird.mpp.utils.UserFacebookLoginCallback;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.LoginActivitySetter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own submit handler, fingerprint listener and Facebook profile listener, and is also
 * passed as the Retrofit Callback for every request it enqueues, so all responses arrive in the
 * overridden onSuccessResponse and onUnSuccessResponse.
 */
public class LoginActivity extends ScreenTrackAbstractActivity implements SubmitFormInterface,
        OnFingerprintListener, FacebookProfileListener {

    private TextInputLayout passwordLayout;
    private TextInputLayout loginLayout;
    private EditText loginEditText;
    private EditText passwordEditText;
    private MCheckBox rememberMeCheckBox;
    /**
     * Each Call is kept in a field so the response handlers can match it by reference; if a field
     * is reassigned before its response arrives, the earlier response no longer matches any branch
     * and is ignored.
     */
    private Call<CustomerModel> loginCall;
    private Call<CustomerModel> facebookLoginCall;
    private Call<Void> pushTokenCall;
    private Call<Void> headFacebookCall;
    private CallbackManager callbackManager;
    private FingerprintAuthentic fingerprintAuthentic;
    private CredentialsKeeper credentialsKeeper;
    /**
     * Built in loginWithCredentials and read again when loginCall succeeds, to be stored in Caller
     * and, with remember-me, in the credentials keeper.
     */
    private String basicAuthString;
    /**
     * Set by updatePushToken and applied to the current customer only once pushTokenCall succeeds.
     */
    private String pushToken;
    /**
     * Only created when Facebook login is enabled in onCreate; the Facebook callbacks and response
     * branches dereference it.
     */
    private FBProfile fbProfile;
    /**
     * Records which path started the current attempt; handleLoggedInCustomer offers fingerprint
     * enrolment only when this is FORM_SUBMITTING.
     */
    private LoginType loginType = LoginType.FORM_SUBMITTING;
    private ProfileTracker profileTracker;
    /**
     * Holds the end-of-life popup so onResume and showEndOfLifePopup can tell whether one is
     * already showing and avoid stacking a second.
     */
    private Popup popup;

    /**
     * Last step before leaving the screen. If the current customer has a favourite country code,
     * the country is fetched on the io scheduler and observed on the main thread.
     * handleLoggedInCustomer runs on both success and error, so a failed lookup still completes
     * the login. Without a country code it is called directly. With no current customer neither
     * branch runs.
     */
    private void loadCountryAndLogin() {
        // The returned category is null when no analytics properties could be set, and only a
        // non-null one becomes the analytics user id.
        String category = setUserAnalyticsProperties();
        if (category != null) {
            setAnalyticsUserId(category);
        }
        CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
        if (customer != null && !TextUtils.isEmpty(customer.getFavouriteCountryCode())) {
            Rest.INSTANCE.getCountry(customer.getFavouriteCountryCode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(country -> {
                        // A null country leaves the customer's country data unchanged but the
                        // login still proceeds.
                        if (country != null) {
                            customer.setCountryData(country);
                        }
                        handleLoggedInCustomer(customer);
                    }, throwable -> handleLoggedInCustomer(customer));
        } else if (customer != null) {
            handleLoggedInCustomer(customer);
        }

    }

    public LoginActivity() {
        new HashSHA256Salt();
    }

    @Override
    public Integer getAnalyticsScreenNameId() {
        return R.string.firebase_analytics_screen_login;
    }

    /**
     * A successful password reset shows a confirmation popup instead of forwarding the result.
     * Every other result goes to the superclass and to the Facebook CallbackManager, which is
     * non-null only when Facebook login is enabled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == Constants.RequestCode.RC_RESET_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                trackEvent(getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_reset_password), null, null);
                String email = null;
                if (intent != null) {
                    email = intent.getStringExtra("group.flowbird.mpp#email");
                }
                StringBuilder msgBuilder = new StringBuilder();
                // An absent or empty email extra selects the phone-login confirmation label;
                // otherwise the message is the confirmation label, the email, a newline and the
                // check label.
                if (TextUtils.isEmpty(email)) {
                    msgBuilder.append(getTranslatedText(R.string.authent_forget_password_phone_login_confirmation_check_label));
                } else {
                    msgBuilder.append(getTranslatedText(R.string.authent_forget_password_confirmation_label));
                    msgBuilder.append(" ").append(email).append("\n");
                    msgBuilder.append(getTranslatedText(R.string.authent_forget_password_confirmation_check_label));
                }
                Popup popup = new Popup(this, getUiParams());
                popup.setMessage(msgBuilder.toString());
                popup.setPositiveButton(R.string.general_ok, (dialog, which) -> dialog.dismiss());
                displayDialog(popup);
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, intent);
                }
            }
            // Returning here keeps a reset result from being forwarded a second time by the
            // generic block below.
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCancelSuggestFingerprintUsage() {
        openMainActivity();
    }

    /**
     * Inflates the layout and wires the error-clearing watchers, then branches. When the blocking
     * popup applies, only that popup is shown, and credentials, fingerprint, tutorial and Facebook
     * setup are all skipped, leaving credentialsKeeper and fingerprintAuthentic null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        passwordLayout = (TextInputLayout) findViewById(R.id.tilConfirmPass);
        loginLayout = (TextInputLayout) findViewById(R.id.tilConfirmLogin);

        loginEditText = (EditText) findViewById(R.id.loginEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        rememberMeCheckBox = (MCheckBox) findViewById(R.id.rememberMeCheckBox);

        loginEditText.addTextChangedListener(new EmptyErrorsTextWatcher(loginEditText));
        passwordEditText.addTextChangedListener(new EmptyErrorsTextWatcher(passwordEditText));
        // The activity is passed in as the SubmitFormInterface, so the keyboard action on the
        // password field goes through submitForm, the same method the OK button uses.
        passwordEditText.setOnEditorActionListener(new SubmitKeyListener(this));
        // Clears the TextInputLayout error that submitForm sets, as soon as the user edits the
        // field again.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        loginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Applies only when the package name starts with this prefix and the favourite country's
        // deployment marks support as disabled.
        if (getPackageName().startsWith("com.parkeon.whoosh") && isWhooshSupportDisabled()) {
            showEndOfLifePopup();
        } else {

            // The casts to MButton and MTextView can throw if the layout uses other widget types;
            // any exception just leaves the remaining listeners unset.
            try {
                Button submitButton = (MButton) findViewById(R.id.login_okButton);
                Button registerButton = (MButton) findViewById(R.id.registerButton);
                Button btnTutorial = (Button) findViewById(R.id.tutorialButton);
                TextView forgotButton = (MTextView) findViewById(R.id.forgotButton);

                if (submitButton != null) {
                    submitButton.setOnClickListener(view -> submitForm());
                }
                if (registerButton != null) {
                    registerButton.setOnClickListener(this::onRegisterButtonClicked);
                }
                if (btnTutorial != null) {
                    btnTutorial.setOnClickListener(this::onTutorialButtonClicked);
                }
                if (forgotButton != null) {
                    forgotButton.setOnClickListener(this::onForgotButtonClicked);
                }
            } catch (Exception e) {
                // We just don't set those listeners on those elements, it won't be fatal anyway
            }

            AnimationUtils.loadAnimation(this, R.anim.shake);
            // A saved login is prefilled with the cursor at its end. If a saved password exists
            // too, remember-me is checked and submitForm runs at once, logging in automatically
            // when the screen opens.
            credentialsKeeper = new CredentialsKeeper(this);
            String login = credentialsKeeper.getLogin();
            if (!TextUtils.isEmpty(login)) {
                loginEditText.setText(login);
                loginEditText.setSelection(login.length());
                String password = credentialsKeeper.getPassword();
                if (password != null && !password.isEmpty()) {
                    rememberMeCheckBox.setChecked(true);
                    passwordEditText.setText(password);
                    submitForm();
                } else {
                    rememberMeCheckBox.setChecked(false);
                }
            }

            fingerprintAuthentic = new FingerprintAuthentic(this, this);
            // Focusing the password field opens the fingerprint dialog only when an encrypted
            // password is stored, the hardware is available and the typed login equals the saved
            // one. A decrypt then arrives in onSuccessDecrypt.
            if (credentialsKeeper.isEncryptedPasswordAvailable() && fingerprintAuthentic.isFingerprintAvailable()) {
                passwordEditText.setOnFocusChangeListener((view, hasFocus) -> {
                    if (hasFocus) {
                        String savedLogin = credentialsKeeper.getLogin();
                        String currentLogin = loginEditText.getText().toString();
                        if (currentLogin.equals(savedLogin)) {
                            String encryptedPassword = credentialsKeeper.getEncryptedPassword();
                            fingerprintAuthentic.showFingerprintDialog(encryptedPassword, false);
                        }
                    }
                });
            }
            // Runs after the checkbox state is restored, so the overridden
            // showTurnOnLocationDialog skips the prompt during an automatic remembered login.
            if (!ParkeonUtils.isLocationEnabled(this)) {
                showTurnOnLocationDialog();
            }

            if (getUiParams().isTutorialEnabled()) {
                // The firstStartTuto preference defaults to true and is written false after
                // launching the tutorial, so it opens automatically only on the first start.
                Thread firstStartTutoThread = new Thread(() -> {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    boolean firstTuto = prefs.getBoolean("firstStartTuto", true);
                    if (firstTuto) {
                        startActivity(new Intent(this, TutorialActivity.class));
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("firstStartTuto", false);
                        edit.apply();
                    }
                });
                firstStartTutoThread.start();
            }
            // Facebook results reach the SDK through callbackManager in onActivityResult. The
            // callback is constructed with this activity as its listener. A click marks the
            // attempt as FACEBOOK, shows progress, starts profile tracking and asks for the
            // public_profile and email permissions.
            if (getUiParams().isFacebookLoginEnabled()) {
                callbackManager = CallbackManager.Factory.create();
                UserFacebookLoginCallback callback = new UserFacebookLoginCallback(this);
                LoginManager.getInstance().registerCallback(callbackManager, callback);
                Button fbConnectButton = (Button) findViewById(R.id.fbconnectButton);
                fbConnectButton.setOnClickListener((view) -> {
                    loginType = LoginType.FACEBOOK;
                    displayProgressDialog();
                    startProfileTracking();
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                });
                fbProfile = new FBProfile();
            }
        }
    }

    /**
     * Stops the profile tracker started by the Facebook button, if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    /**
     * Stores the email and access token, then sends a HEAD request for that token. Its response is
     * handled in the headFacebookCall branch of onSuccessResponse, which decides between login and
     * registration.
     */
    @Override
    public void onFacebookDataObtain(String fbAccessToken, Map<String, String> fbData) {
        fbProfile.setEmail(fbData.get("email"));
        fbProfile.setAccessProfile(fbAccessToken);
        headFacebookCall = Rest.INSTANCE.headFacebookCustomer(fbAccessToken);
        headFacebookCall.enqueue((Callback) this);
        displayProgressDialog();
    }

    @Override
    public void onFacebookDataObtainFail() {
        hideProgressDialog();
        displayAlertDialog(R.string.authen_facebook_login_error_message, null);
    }

    /**
     * Opens the reset screen for a result, which onActivityResult handles under RC_RESET_PASSWORD.
     */
    public void onForgotButtonClicked(View view) {
        trackEvent(getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_open_forgot_password_screen), null, null);
        ApplicationParkeon.getParkeonApplication().sendGAEvent(getString(R.string.stats_category_feature),
                getString(R.string.stats_action_request), getString(R.string.stats_label_ask_reset_pincode_form));

        startActivityForResult(new Intent(this, ForgotPasswordActivity.class), Constants.RequestCode.RC_RESET_PASSWORD);
    }

    @Override
    protected int getTrackScreenNameResID() {
        return R.string.stats_screen_login_form;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgressDialog();
    }

    /**
     * Runs after onCreate has inflated the views, so the white-label setter can apply the UI
     * params to them.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new LoginActivitySetter().setParams(this, getUiParams());
    }

    public void onRegisterButtonClicked(View view) {
        trackEvent(getString(R.string.firebase_analytics_categpry_user), getString(R.string.firebase_analytics_action_open_register_screen), null, null);
        ApplicationParkeon.getParkeonApplication().sendGAEvent(getString(R.string.stats_category_feature),
                getString(R.string.stats_action_request), getString(R.string.stats_label_ask_sign_up_form));

        startActivity(new Intent(this, WhooshRegistrationActivity.class));
    }

    /**
     * Rechecks the blocking condition on every resume and shows the popup only when none is
     * currently showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getPackageName().startsWith("com.parkeon.whoosh") && isWhooshSupportDisabled()) {
            if (popup == null || !popup.isShowing()) {
                showEndOfLifePopup();
            }
        }
    }

    /**
     * Each time fragments resume, the account repository and Caller are reset, dropping any
     * previous session. The base URL is pointed at the favourite country's platform when that
     * country is known.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        hideProgressDialog();
        // Assuming the user is not connected anymore
        getRepository().getAccountRepository().reset();
        Caller.getInstance().reset();
        String favouriteCountry = ParkeonUtils.getFavouriteCountryCode(this);
        DeploymentCountry deploymentCountry = TrademarkSingleton.INSTANCE.getDeploymentCountry(favouriteCountry);
        if (deploymentCountry != null) {
            String platform = deploymentCountry.getPlatform();
            Rest.INSTANCE.initLocalizedBaseUrl(platform);
        }
    }

    /**
     * The null check covers the blocking-popup path, where fingerprintAuthentic is never created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fingerprintAuthentic != null) {
            fingerprintAuthentic.onStop();
        }
    }

    /**
     * Uses the saved login rather than the field text; the fingerprint dialog is only offered when
     * the two match. It records a fingerprint login and reuses the normal credential login.
     */
    @Override
    public void onSuccessDecrypt(String decryptedPassword) {
        String login = credentialsKeeper.getLogin();
        trackLoginEvent(login, false);
        loginWithCredentials(login, decryptedPassword);
    }

    /**
     * Called after a suggested fingerprint enrolment stored the password, so the login can finish.
     */
    @Override
    public void onSuccessEncrypt() {
        openMainActivity();
    }

    /**
     * The first chain matches the returned Call by reference; the block after it runs the shared
     * post-login steps for both login calls.
     */
    @Override
    public void onSuccessResponse(Call call, Response response) {
        super.onSuccessResponse(call, response);
        if (call == facebookLoginCall) {
            String authString = fbProfile.getAccessProfile();
            Caller.getInstance().setFBAuthString(authString);
        } else if (call == loginCall) {
            // With remember-me enabled, the password is extracted back out of the basic auth
            // string and stored along with the auth string itself.
            Caller.getInstance().setAuthString(basicAuthString);
            if (getUiParams().isRememberMeEnabled()) {
                String password = Caller.getPassFromBasicAuth(basicAuthString);
                credentialsKeeper.savePassword(password);
                credentialsKeeper.saveAuthStr(basicAuthString);
            }
        } else if (call == pushTokenCall) {
            // Applies the patched token to the stored customer and continues the login; with no
            // current customer nothing follows.
            CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
            if (customer != null) {
                customer.updateC2DMToken(pushToken);
                loadCountryAndLogin();
            }
        } else if (call == headFacebookCall) {
            // A 200 on the HEAD request means an account exists for this Facebook token, so a
            // Facebook login call is sent. Any other code reaching here sends the user to Facebook
            // registration with the collected profile.
            if (response.code() == 200) {
                trackEvent(getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_login_via_facebook), null, null);
                displayProgressDialog();
                ApplicationParkeon.getParkeonApplication()
                        .sendGAEvent(getString(R.string.stats_category_feature), getString(R.string.stats_action_perform), getString(R.string.stats_login_login_with_facebook));
                String authString = fbProfile.getAccessProfile();
                facebookLoginCall = Rest.INSTANCE.facebookLogin(authString);
                facebookLoginCall.enqueue((Callback) this);
            } else {
                trackEvent(getString(R.string.firebase_analytics_categpry_user),
                        getString(R.string.firebase_analytics_action_register_via_facebook), null, null);
                // Relies on the profile tracker started on the button click having set the current
                // profile.
                Profile profile = Profile.getCurrentProfile();
                fbProfile.setProfile(profile);
                Intent intent = new Intent(this, FacebookRegistrationActivity.class);
                intent.putExtra("com.parkeon-mpp.androidapp.registration_fb_profile", fbProfile);
                startActivity(intent);
            }
        }
        if (call == facebookLoginCall || call == loginCall) {
            Object responseBody = response.body();
            if (responseBody instanceof CustomerModel) {
                CustomerModel loggedInCustomer = (CustomerModel) responseBody;
                getRepository().getAccountRepository().setCurrentCustomer(loggedInCustomer);
                trackCampaignUserType(getString(R.string.stats_screen_login_form), loggedInCustomer.getCategory());

                // A non-empty platform from the response repoints the REST base URL before any
                // later call.
                String platform = loggedInCustomer.getPlatform();
                if (!TextUtils.isEmpty(platform)) {
                    Rest.INSTANCE.initLocalizedBaseUrl(platform);
                }
                Version version = ((ApplicationParkeon) getApplication()).getVersion();
                // A missing version or push system falls back to the one keyed "BATCH".
                Version.PushSystem pushSystem = version != null ? version.getPushSystem() : null;
                if (pushSystem == null) {
                    pushSystem = Version.PushSystem.getByKey("BATCH");
                }
                displayProgressDialog();
                // Only ordinal 1 takes the branch that updates the Batch user and fetches a
                // Firebase token; every other ordinal continues straight to loadCountryAndLogin.
                if (pushSystem.ordinal() != 1) {
                    loadCountryAndLogin();
                } else {
                    BatchUserDataEditor batchUserDataEditor = Batch.User.editor()
                            .setRegion(loggedInCustomer.getFavouriteCountryCode())
                            .setLanguage(loggedInCustomer.getLanguage());
                    // The identifier is set only when the hashed id is non-empty; region and
                    // language are always set.
                    if (!TextUtils.isEmpty(loggedInCustomer.getPerson().getHashedId())) {
                        batchUserDataEditor.setIdentifier(loggedInCustomer.getPerson().getHashedId());
                    }
                    batchUserDataEditor.save();
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    String pushToken = null;
                                    if (task.getResult() != null) {
                                        pushToken = task.getResult().getToken();
                                    }
                                    // Updates the token only when it is non-empty and the customer
                                    // is flagged or stores a different one. For example, a stored
                                    // "a" with a fetched "b" is saved and patched. A fetched "a"
                                    // with no flag continues directly. Failed or cancelled fetches
                                    // also continue to loadCountryAndLogin.
                                    if (!TextUtils.isEmpty(pushToken) &&
                                            (loggedInCustomer.isNeedsPushTokenUpdate() || !pushToken.equals(loggedInCustomer.getPushToken()))) {
                                        PushUtils.savePushToken(getBaseContext(), pushToken);
                                        updatePushToken(loggedInCustomer, pushToken);
                                    } else {
                                        loadCountryAndLogin();
                                    }
                                } else {
                                    if (task.getException() != null) {
                                        task.getException().printStackTrace();
                                    }
                                    loadCountryAndLogin();
                                }
                            }).addOnCanceledListener(this::loadCountryAndLogin);
                }
            }
        }
    }

    public void onTutorialButtonClicked(View view) {
        startActivity(new Intent(this, TutorialActivity.class));
    }

    /**
     * A failed push token update does not stop the login: progress is hidden and the country load
     * continues. Other failures go to the superclass handling.
     */
    @Override
    public void onUnSuccessResponse(Call call, Response response) {
        if (call == pushTokenCall) {
            hideProgressDialog();
            loadCountryAndLogin();
        } else {
            super.onUnSuccessResponse(call, response);
        }
    }

    /**
     * Skips the location prompt while remember-me is checked.
     */
    public void showTurnOnLocationDialog() {
        if (!rememberMeCheckBox.isChecked()) {
            super.showTurnOnLocationDialog(null);
        }
    }

    /**
     * Trims the login and writes it back, for example "  bob " becomes "bob", but leaves the
     * password untouched. Each empty field gets its own error in the warning color, and the login
     * request is sent only when both are non-empty.
     */
    @Override
    public void submitForm() {
        loginType = LoginType.FORM_SUBMITTING;
        loginEditText.setError(null);
        passwordEditText.setError(null);
        boolean allCorrect = true;

        String login = loginEditText.getText().toString().trim();
        loginEditText.setText(login.trim());
        String password = passwordEditText.getText().toString();

        if (password.isEmpty()) {
            allCorrect = false;
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setErrorTextColor(ColorStateList.valueOf(getUiParams().getWarningColor()));
            passwordLayout.setError(getString(R.string.authent_authent_empty_password_message_text));
        }
        if (login.isEmpty()) {
            allCorrect = false;
            loginLayout.setErrorEnabled(true);
            loginLayout.setErrorTextColor(ColorStateList.valueOf(getUiParams().getWarningColor()));
            loginLayout.setError(getString(R.string.authent_authent_empty_login_message_text));
        }

        if (allCorrect) {
            trackLoginEvent(login, true);
            loginWithCredentials(login, password);
        }
    }

    /**
     * Launches the main screen only when nothing called this activity for a result, or when the
     * caller's class name contains "parking" in any case. The widget extend extra takes precedence
     * over the go extra. The activity always finishes, returning the result set in
     * handleLoggedInCustomer.
     */
    private void openMainActivity() {
        if (getCallingActivity() == null || getCallingActivity().getClassName().toLowerCase().contains("parking")) {
            Intent narrowActivityIntent = NoTitleActivity.getMainActivityIntent(this, getRepository(), getUiParams());
            if (narrowActivityIntent != null) {
                Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
                if (extras != null) {
                    if (extras.containsKey("extendButtonClickFromWidget")) {
                        String extendButtonClick = getIntent().getStringExtra("extendButtonClickFromWidget");
                        narrowActivityIntent.putExtra("extendButtonClickFromWidget", extendButtonClick);
                    } else if (extras.containsKey("goButtonClickFromWidget")) {
                        String extendButtonClick = getIntent().getStringExtra("goButtonClickFromWidget");
                        narrowActivityIntent.putExtra("goButtonClickFromWidget", extendButtonClick);
                    }
                }
                startActivity(narrowActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        finish();
    }

    /**
     * The tracker stops itself at the first non-null profile and makes it current, so the
     * registration branch can read Profile.getCurrentProfile().
     */
    private void startProfileTracking() {
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(final Profile oldProfile, final Profile currentProfile) {
                if (currentProfile != null) {
                    stopTracking();
                    Profile.setCurrentProfile(currentProfile);
                }
            }
        };
        profileTracker.startTracking();
    }

    /**
     * Reads the favourite country from the app preferences. A missing or empty code, or a country
     * unknown to TrademarkSingleton, yields false.
     */
    private boolean isWhooshSupportDisabled() {
        String countryCode = getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, MODE_PRIVATE).getString("com.parkeon-mpp.androidapp.favourite_country", null);
        if (!TextUtils.isEmpty(countryCode)) {
            DeploymentCountry countryTrademark = TrademarkSingleton.getDeploymentCountry(countryCode);
            if (countryTrademark != null) {
                return countryTrademark.isWhooshSupportDisabled();
            }
        }
        return false;
    }

    /**
     * A login that is not a valid email is normalized as a phone number before the basic auth
     * string is built; an email is used as typed. The response is handled by the loginCall branch
     * of onSuccessResponse.
     */
    private void loginWithCredentials(String login, String password) {
        displayProgressDialog();
        if (!ParkeonUtils.isCorrectEmail(login)) {
            login = PhoneUtilsKt.normalizePhoneNumber(this, login);
            basicAuthString = Caller.getBasicAuthString(login, password);
        } else {
            basicAuthString = Caller.getBasicAuthString(login, password);
        }
        loginCall = Rest.INSTANCE.login(basicAuthString);
        loginCall.enqueue((Callback) this);
    }

    /**
     * Classifies the login as email first, then a phone number of the favourite country, then
     * alphanumeric. For example "bob42" that is neither a valid email nor a valid phone counts as
     * a username. A login matching none sends no identifier event, and the password or fingerprint
     * event is always sent.
     */
    private void trackLoginEvent(String login, boolean statsForPasswordLogin) {
        String category = getString(R.string.stats_category_feature);
        String actionPerform = getString(R.string.stats_action_perform);
        if (ParkeonUtils.isCorrectEmail(login)) {
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, actionPerform, getString(R.string.stats_login_login_with_email));

            trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_login_via_email), null, null);
        } else if (ParkeonUtils.isCorrectPhoneOfFavouriteCountry(this, login)) {
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, actionPerform, getString(R.string.stats_login_login_with_phone_number));
            trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_login_via_phone_number), null, null);
        } else if (ParkeonUtils.isAlphaNum(login)) {
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, actionPerform, getString(R.string.stats_login_login_with_username));
            trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_login_via_username), null, null);
        }

        if (statsForPasswordLogin) {
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, actionPerform, getString(R.string.stats_login_login_with_password));
        } else {
            String categoryConditionedFeature = getString(R.string.stats_category_conditioned_feature);
            ApplicationParkeon.getParkeonApplication().sendGAEvent(categoryConditionedFeature, actionPerform, getString(R.string.stats_login_login_with_fingerprint));
            trackEvent(getString(R.string.firebase_analytics_categpry_user),
                    getString(R.string.firebase_analytics_action_login_via_fingerprint), null, null);
        }
    }

    /**
     * Replaces any showing popup and builds nothing once the activity is finishing. The
     * non-cancelable popup has a bold title in the theme color; a theme int of 0xFF2196F3 becomes
     * "#ff2196f3". Its only button passes this package id to goToPlayMarket.
     */
    private void showEndOfLifePopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (!isFinishing()) {
            final String colorString = "#" + Integer.toHexString(getUiParams().getThemeColor());
            popup = new Popup(this, getUiParams());
            popup.setCancelable(false);
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
            messageSpannable.append(ApplicationUtils.formatHtmlString("<b><font color='" + colorString + "'>" +
                    getTranslatedString(R.string.whoosh_end_of_life_popup_message_title) + "</font></b>")).append(System.lineSeparator())
                    .append(System.lineSeparator())
                    .append(getTranslatedString(R.string.whoosh_end_of_life_popup_message_text));
            popup.setMessage(messageSpannable);
            popup.setPositiveButton(R.string.whoosh_end_of_life_popup_message_button, (dialog, which) -> goToPlayMarket("group.flowbird.mpp"));
            popup.show();
        }
    }

    /**
     * Hides progress and sets RESULT_OK before branching. A password status of "user" saves the
     * login field text. After a form login with fingerprint hardware and a pending suggestion, the
     * plain password is passed for enrolment. Otherwise the main screen opens at once.
     */
    private void handleLoggedInCustomer(CustomerModel loggedInCustomer) {
        hideProgressDialog();
        String status = loggedInCustomer.getPerson().getPasswordStatus();
        boolean isConnectedWithId = status != null && status.equals("user");
        setResult(Activity.RESULT_OK);
        if (isConnectedWithId) {
            String login = loginEditText.getText().toString();
            credentialsKeeper.saveLogin(login);

            // only suggest fingerprint usage after a login through the form
            if (fingerprintAuthentic.isFingerprintAvailable() && fingerprintAuthentic.isNeedSuggestFingerprintUsage()
                    && loginType == LoginType.FORM_SUBMITTING) {
                String password = passwordEditText.getText().toString();
                // The outcome returns through onSuccessEncrypt or onCancelSuggestFingerprintUsage,
                // and both open the main screen.
                fingerprintAuthentic.showSuggestFingerprintUsageDialog(password);
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Keeps the token so the pushTokenCall success branch can apply it to the customer; either
     * response outcome then continues the login.
     */
    private void updatePushToken(CustomerModel customer, String pushToken) {
        this.pushToken = pushToken;
        pushTokenCall = Rest.INSTANCE.patchCustomerPushToken(customer.getLogin(), pushToken);
        pushTokenCall.enqueue((Callback) this);
    }


}
