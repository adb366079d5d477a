/*
 * Lets a user request a password reset by entering an e-mail or phone login, then sends it through
 * Rest as an asynchronous call with this activity as the callback and acts on the reply. A
 * phone-channel reply with a platform opens a verification code fragment. Any other successful
 * reply closes the activity with RESULT_OK and, when there is a model, the returned e-mail. Error
 * codes show an alert. The pending call is kept in a field so onPause can cancel it, and the start
 * time taken in onCreate feeds a one-time screen timing sent from onResume.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.VerificationCodeFragment;
import group.flowbird.mpp.listeners.EmptyErrorsTextWatcher;
import group.flowbird.mpp.models.ResetPasswordRespModel;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.PhoneUtilsKt;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.ForgotPasswordActivitySetter;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity to manage the "Forgot password" use case
 */
public class ForgotPasswordActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Login field
     */
    private EditText loginEditText;

    /**
     * Loaded once in onCreate and played on the login field when the user submits an empty value.
     */
    private Animation shakeAnimation;

    /**
     * Set in onCreate and stays -1 only until then; onResume subtracts it from the current time to
     * report the screen timing.
     */
    private long startTimeMillis = -1;
    /**
     * Guards the timing report so it is sent on the first onResume only, not each time the user
     * returns to the screen.
     */
    private boolean userTimingSent = false;
    /**
     * Held so onPause can cancel an in-flight reset; a canceled call then fails the isCanceled
     * check in onFailure and is not taken as success.
     */
    private Call resetPasswordCall;
    private VerificationCodeFragment verificationCodeFragment = null;

    @Override
    public void onBackPressed() {
        // While the verification code fragment is showing, Back removes it and returns to the
        // login form; otherwise the normal back handling runs.
        if(verificationCodeFragment != null && verificationCodeFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(verificationCodeFragment).commitAllowingStateLoss();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okButton) {
            // Erases error
            loginEditText.setError(null);

            // Login entered by user
            String loginValue = loginEditText.getText().toString();
            // Empty input never reaches the server: the field shows the empty-login error and
            // shakes instead.
            if (loginValue.isEmpty()) {
                loginEditText.setError(getString(R.string.authent_authent_empty_login_message_text));
                loginEditText.startAnimation(shakeAnimation);
            } else {
                // normalize the entered phone number when the login is not an e-mail
                if(!ParkeonUtils.isCorrectEmail(loginValue)) {
                    loginValue = PhoneUtilsKt.normalizePhoneNumber(this, loginValue);
                }
                // Load the reset password request
                resetPasswordCall = Rest.INSTANCE.resetPassword(loginValue);
                // The activity itself is passed as the callback, so the reply comes back to the
                // response and failure handlers below.
                resetPasswordCall.enqueue(this);

                // Shown after enqueueing; the success and unsuccess handlers hide it again, as
                // does onPause.
                displayProgressDialog();
                ApplicationParkeon.getParkeonApplication()
                        .sendGAEvent(getString(R.string.stats_category_general_modification),
                                getString(R.string.stats_action_perform),
                                getString(R.string.stats_label_reset_pincode));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the layout is inflated, so the timing sent in onResume also covers setup
        // time.
        startTimeMillis = System.currentTimeMillis();
        //arrange components
        setContentView(R.layout.forgot_password);
        setSupportActionBar((Toolbar) findViewById(com.parkeon.whoosh.R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();

        loginEditText = (EditText) findViewById(R.id.loginEditText);
        loginEditText.addTextChangedListener(new EmptyErrorsTextWatcher(loginEditText));
        // use the phone keyboard when authentication is done via phone number
        if(getUiParams().isAuthViaPhoneNumber()) loginEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        // Shake animation
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // With the logo option, the action bar icon takes the place of the title text, so the
        // title is cleared.
        if (getUiParams().isNavBarLogoEnabled()) {
            actionBar.setIcon(R.drawable.ico_actionbar);
            setTitle("");
        } else {
            setTitle(R.string.general_app_name);
        }
        //listeners
        findViewById(R.id.okButton).setOnClickListener(this);

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        if (call.isExecuted() && !call.isCanceled() && t.getMessage().contains("End of input at line 1")) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onFailure(call, t);
        }
    }

    /**
     * Apply custom look
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate so the branding setter styles views that onCreate has
        // already inflated.
        new ForgotPasswordActivitySetter().setParams(this, getUiParams());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending reset so no reply is handled while paused, then closes any open alert
        // and progress dialog.
        if(resetPasswordCall != null) resetPasswordCall.cancel();
        dismissAlertDialog();
        hideProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen(getString(R.string.stats_screen_pin_recovery));
        if (!userTimingSent) {
            userTimingSent = true;
            trackUserTimings(getString(R.string.stats_screen_pin_recovery), System.currentTimeMillis() - startTimeMillis);
        }
    }

    /**
     * Response of the reset password request
     *
     * @param response Response attributes
     */
    @Override
    public void onSuccessResponse(Call call, Response response) {
        hideProgressDialog();

        Object respModel = response.body();
        if (respModel instanceof ResetPasswordRespModel) {
            ResetPasswordRespModel resetPasswordRespModel = (ResetPasswordRespModel) respModel;
            // The SMS path is taken only when the channel is exactly "phone" and a platform is
            // given. For example, channel "email" goes to the else branch and returns the e-mail.
            if(resetPasswordRespModel.getChannel().equals("phone") && !TextUtils.isEmpty(resetPasswordRespModel.getPlatform())) {
                // Reset via SMS: show the verification code screen for the phone number and platform
                String phone = loginEditText.getText().toString();
                String platform = resetPasswordRespModel.getPlatform();
                // The phone is reread from the field and normalized again, as in onClick. If the
                // field is empty, nothing more happens and the activity stays open.
                if(!TextUtils.isEmpty(phone)) {
                    verificationCodeFragment = VerificationCodeFragment.Companion.newInstance(PhoneUtilsKt.normalizePhoneNumber(this, phone), 101, platform);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, verificationCodeFragment).commitAllowingStateLoss();
                }
            } else {
                // The caller receives the returned e-mail under this extra key, together with
                // RESULT_OK.
                Intent it = new Intent().putExtra("group.flowbird.mpp#email", resetPasswordRespModel.getEmail());
                setResult(RESULT_OK, it);
                finish();
            }
        } else {
            // A body that is not a ResetPasswordRespModel, null included, still ends the screen
            // with RESULT_OK but adds no extras.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUnSuccessResponse(Call call, Response response) {
        hideProgressDialog();

        int messageId = ParkeonUtils.getDefaultErrorMessageResID();
        switch (response.code()) {
            // 404 has no break and runs the 406 branch, so both report the exception to analytics
            // and show the invalid-login alert.
            case 404:
                // we use same error message in case when unknown email or phone no were provided
            case 406:
                hideProgressDialog();
                ApplicationParkeon.getParkeonApplication()
                        .sendGAException(getString(R.string.stats_exception_unknown_login_for_reset),
                                false);
                displayAlertDialog(R.string.authent_forget_password_invalid_email_message_text, null);
                break;
            default:
                displayAlertDialog(messageId, null);
        }
    }

}
