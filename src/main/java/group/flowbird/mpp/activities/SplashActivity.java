/*
 * Launch screen that starts three independent startup tasks in parallel and continues only once
 * all of them have finished. The tasks are the translation download through TranslationService,
 * the version request and the trademark request. Each result handler sets its own volatile flag
 * and calls proceedIfReady, so whichever task finishes last moves the screen on. From there the
 * flow may prompt for an optional update, then settles the favourite country from the stored
 * preference, the country picker or the configured default, and finally routes either to the
 * new-password screen for a deep link or to login. Network failures and mandatory updates end in
 * dialogs that finish the activity.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.holders.CountryHolder;
import group.flowbird.mpp.model.TrademarkSingleton;
import group.flowbird.mpp.model.Version;
import group.flowbird.mpp.model.pojo.trademark.Trademark;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.translation.TranslationService;
import group.flowbird.mpp.translation.TranslationsResultReceiver;
import group.flowbird.mpp.utils.ApplicationUtils;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.mpp.utils.version.VersionManager;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.SplashActivitySetter;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends ScreenTrackAbstractActivity implements TranslationsResultReceiver.Receiver {

    private static final String logTag = SplashActivity.class.getCanonicalName();

    private TextView selectCountryText;
    private TextView countryNameText;
    private Button continueButton;

    /**
     * Response
     */
    private Call<Version> versionCall;
    /**
     * The version and trademark calls are kept so the shared response handlers can tell the two
     * requests apart by comparing the call object.
     */
    private Call<Trademark> trademarkCall;
    /**
     * Holds the last reply passed to handleVersion; proceedIfReady reads its update URL when an
     * optional update is available.
     */
    private Version version;

    /**
     * True whether a newer version of app is available. Can be cancelable by user and is notified.
     */
    private boolean updateAvailable;

    /**
     * Passed to TranslationService in the "receiver" extra; the service's results come back
     * through onReceiveResult on the Handler built in onCreate.
     */
    private TranslationsResultReceiver resultReceiver;
    /**
     * Data of the launching intent; null on a normal launch, in which case routeDeepLink goes
     * straight to login.
     */
    private Uri deepLinkUri;
    /**
     * Set only by onActivityResult after the picker returns; until then the continue button
     * ignores taps.
     */
    private CountryHolder selectedCountry;

    /**
     * Stays at -1 until onCreate runs; the loading log and the user-timing event both measure
     * elapsed time from it.
     */
    private long startTime = -1;
    /**
     * Makes the splash user timing be sent only on the first onResume of this instance, not after
     * every return to the screen.
     */
    private boolean resumeTracked = false;

    /**
     * Logo loader view
     */
    private ImageView loaderView;
    /**
     * Glide target for the loader image; it is created only when the loading animation is enabled,
     * and proceedIfReady clears it.
     */
    private DrawableImageViewTarget loaderTarget;

    /**
     * True when the backend translations are ready to be displayed into the app
     */
    private volatile boolean translationsLoaded = false;
    /**
     * Set only when handleVersion accepts a reply or the default version after an error, so a
     * mandatory update keeps startup blocked.
     */
    private volatile boolean versionChecked = false;
    private volatile boolean trademarkLoaded = false;

    /**
     * Fallback used when the version request returns an error response, so startup can continue
     * with fixed minimum and latest values instead of stopping.
     */
    private Version createDefaultVersion() {
        // Default version application is compatible
        Version version = new Version();
        version.setMin("2.4.3");
        version.setLast("2.4.3");
        version.setPushSystem("BATCH");
        return version;
    }

    /**
     * Only a URI whose path is exactly /newPassword opens NewPasswordActivity, with its token and
     * platform query parameters (null when absent); the splash then finishes so back does not
     * return to it. Any other link, or no link, goes to login.
     */
    private void routeDeepLink() {
        if (deepLinkUri != null && deepLinkUri.getPath().equals("/newPassword")) {
            Intent intent = new Intent(SplashActivity.this, NewPasswordActivity.class);
            intent.putExtra("SET_DEEP_LINK_TOKEN", deepLinkUri.getQueryParameter("token"));
            intent.putExtra("SET_LINK_PLATFORM", deepLinkUri.getQueryParameter("platform"));
            startActivity(intent);
            finish();
        } else {
            goToLogin();
        }
    }

    /**
     * Called after each flag is set; because any of the three tasks can finish last, only the
     * final call passes this check. Example: translations, then trademark, then version arrive,
     * and only the version call gets through.
     */
    private void proceedIfReady() {
        if (translationsLoaded && versionChecked && trademarkLoaded) {
            BkLog.d("LOADING", String.format(Locale.getDefault(), "App started for %d ms", System.currentTimeMillis() - startTime));
            // The loader is cleared only while the activity is still alive, so Glide is never
            // asked to clear for a finishing or destroyed activity.
            if (loaderView != null && !isFinishing() && !isDestroyed()) {
                Glide.with(this).clear(loaderTarget);
                loaderView.setVisibility(View.GONE);
            }
            // Optional update: the dialog cannot be cancelled. Its upgrade button only opens the
            // update URL, while cancel continues startup with no error message.
            if (updateAvailable && !TextUtils.isEmpty(version.getUpdateUrl())) {
                final String updateUrl = version.getUpdateUrl();
                String message = getTranslatedString(R.string.general_should_update_message_text);
                Popup dialog = new Popup(this, R.drawable.ic_google_play_50dp, getUiParams().getThemeColor(), 0);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setPositiveButton(getTranslatedString(R.string.version_upgrade_dialog_button_title), (d, which) -> {
                    d.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    startActivity(i);
                });
                dialog.setNegativeButton(getTranslatedString(R.string.general_cancel), (d, which) -> {
                    d.dismiss();
                    selectFavouriteCountry(0);
                });
                displayDialog(dialog);
            } else {
                selectFavouriteCountry(0);
            }
        }
    }

    /**
     * Uses the same file and key that selectFavouriteCountry reads, so later launches skip the
     * picker.
     */
    private void saveFavouriteCountry(String countryCode) {
        SharedPreferences preferences = getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("com.parkeon-mpp.androidapp.favourite_country", countryCode);
        editor.apply();
        setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_language), countryCode);
    }

    /**
     * errorMessage 0 means no error. With favourite-country selection enabled, a stored country
     * code routes on directly. Without one, a non-zero error ends in a finish dialog, because the
     * picker needs the trademark's country list; a zero value shows the picker row instead. With
     * selection disabled, the configured default is saved and used.
     */
    private void selectFavouriteCountry(int errorMessage) {
        if (getUiParams().isFavouriteCountrySelection()) {
            SharedPreferences preferences = getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, MODE_PRIVATE);
            String countryCode = preferences.getString("com.parkeon-mpp.androidapp.favourite_country", null);
            if (countryCode == null) {
                if (errorMessage != 0) {
                    showFinishErrorDialog(errorMessage);
                } else {
                    View b = findViewById(R.id.splash_countrySelect);
                    b.setVisibility(View.VISIBLE);
                    // Taps are ignored until TrademarkSingleton holds a trademark, since the
                    // picker's country list comes from it.
                    b.setOnClickListener(view1 -> {
                        if (TrademarkSingleton.INSTANCE.getTrademark() != null) {
                            Intent intent = new Intent(SplashActivity.this, CountryPickerActivity.class);
                            // The cast is needed because putStringArrayListExtra accepts only an
                            // ArrayList.
                            intent.putStringArrayListExtra("group.flowbird.mpp.country_picker_key",
                                    (ArrayList<String>) TrademarkSingleton.INSTANCE.getTrademark().getDeploymentCountriesCodesList());
                            this.trackScreen(SplashActivity.this, this.getString(R.string.firebase_analytics_screen_favourite_country));
                            // COUNTRY_PICKER_REQUEST_CODE must match the check in onActivityResult.
                            startActivityForResult(intent, Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE);
                        }
                    });

                    // The continue button acts only once the picker has returned a country;
                    // onActivityResult enables it at that point.
                    findViewById(R.id.splash_button).setOnClickListener(view1 -> {
                        if (selectedCountry != null) {
                            saveFavouriteCountry(selectedCountry.getIsoLocale());
                            routeDeepLink();
                        }
                    });
                }
            } else {
                setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_language), countryCode);
                setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_country), countryCode);
                routeDeepLink();
            }
        } else {
            // saveFavouriteCountry sets only the language property, so the country property is set
            // separately here.
            saveFavouriteCountry(getUiParams().getDefaultFavouriteCountry());
            setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_country), getUiParams().getDefaultFavouriteCountry());
            routeDeepLink();
        }
    }

    @Override
    public Integer getAnalyticsScreenNameId() {
        return R.string.firebase_analytics_screen_splash;
    }

    /**
     * Handle the version response
     */
    protected boolean handleVersion(Version reply) {
        // The reply is stored both on the field and on the application. A false result tells the
        // caller that startup must not go on because an update is mandatory; in that case the
        // upgrade action sits on the negative button.
        BkLog.d(logTag, "version reply");
        version = reply;

        ApplicationParkeon application = (ApplicationParkeon) getApplication();
        application.setVersion(version);
        VersionManager customVersion = new VersionManager(this, version.getMin(), version.getLast());
        if (customVersion.isUpdateMandatory()) {
            BkLog.d(logTag, "App version is too low, update is mandatory");
            if (TextUtils.isEmpty(version.getUpdateUrl())) {
                showFinishErrorDialog(R.string.general_must_update_message_text);
            } else {
                final String updateUrl = version.getUpdateUrl();
                String message = getTranslatedString(R.string.general_must_update_message_text);
                Popup dialog = new Popup(this, R.drawable.ic_google_play_50dp, getUiParams().getThemeColor(), 0);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.setNegativeButton(getTranslatedString(R.string.version_upgrade_dialog_button_title), (d, which) -> {
                    d.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    startActivity(i);
                });
                // The dialog cannot be cancelled, so it is dismissed only through its button, and
                // any dismissal closes the splash.
                dialog.setOnDismissListener(dialog1 -> finish());
                displayDialog(dialog);
            }
            return false;
        } else if (customVersion.isUpdateAvailable()) {
            BkLog.d(logTag, "App update is available, but not mandatory");
            // Recorded only here and acted on later in proceedIfReady, once the other startup
            // tasks are done.
            updateAvailable = true;
        } else {
            BkLog.d(logTag, "App is up to date, no update needed");
        }
        return true;
    }

    /**
     * Called when the activity exits
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result from the picker, data must carry the CountryHolder extra. The result is
        // tracked as an analytics event, then the flag, separator and name are shown and the
        // continue button is enabled.
        if (requestCode == Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            selectedCountry = (CountryHolder) data.getSerializableExtra("com.parkeon-mpp.androidapp.country_label_bundle_key");
            Bundle selectCountryBundle = new Bundle();
            selectCountryBundle.putString(getString(R.string.firebase_analytics_param_category), getString(R.string.firebase_analytics_categpry_user));
            selectCountryBundle.putString(getString(R.string.firebase_analytics_action_name_country_code), selectedCountry.getIsoLocale());
            trackEvent(getString(R.string.firebase_analytics_action_select_favorite_country), selectCountryBundle);

            ImageView imageView = (ImageView) findViewById(R.id.splash_countryFlag);
            View separator = findViewById(R.id.splash_flagSeparator);

            View b = findViewById(R.id.splash_button);
            b.setEnabled(true);

            separator.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);

            TextView textView = findViewById(R.id.splash_countryTextView);
            textView.setText(selectedCountry.getName());
            imageView.setImageDrawable(AppCompatResources.getDrawable(this, selectedCountry.getFlagId()));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before anything else so the logged load time and the user timing cover the
        // whole startup.
        startTime = System.currentTimeMillis();

        setContentView(R.layout.splash);

        selectCountryText = findViewById(R.id.splash_screen_select_country_text);
        countryNameText = findViewById(R.id.splash_countryTextView);
        continueButton = findViewById(R.id.splash_button);

        ApplicationUtils.checkFirstLaunch(this);
        PackageInfo pInfo = ApplicationUtils.getPackageInfo(getApplicationContext());
        if (pInfo != null) {
            setAnalyticsUserProperty(getString(R.string.firebase_analytics_user_property_version), pInfo.versionName);
        }

        // Keeps the launching URI for routeDeepLink, which runs only after startup completes.
        deepLinkUri = getIntent().getData();
        if (deepLinkUri != null) {
            String platform = deepLinkUri.getQueryParameter("platform");
            System.out.println("Deep link ------------------------------------ " + platform + " " + deepLinkUri.getPath());
        }

        // Starting animation (depends of UI configuration)
        if (getUiParams().isAppLoadingAnimationEnabled()) {
            // The loader and the coloured background appear only when the UI configuration enables
            // the loading animation.
            findViewById(R.id.root).setBackgroundResource(R.color.splash_back);
            loaderView = findViewById(R.id.loader);
            loaderView.setVisibility(View.VISIBLE);
            if (loaderView != null) {
                loaderTarget = new DrawableImageViewTarget(loaderView);
            }
        }

        // Background image (depends of UI configuration)
        if (getUiParams().isSplashScreenWatermarkEnabled()) {
            ImageView bgImage = findViewById(R.id.splash_bg_logo);
            bgImage.setVisibility(View.VISIBLE);
        }

        /*
         * Starting web requests
         */
        resultReceiver = new TranslationsResultReceiver(new Handler());
        // Translations, version and trademark are all started here and finish in any order.
        resultReceiver.setReceiver(SplashActivity.this);
        final Intent intent = new Intent(Intent.ACTION_SYNC, null, SplashActivity.this, TranslationService.class);
        intent.putExtra("receiver", resultReceiver);

        runOnUiThread(() -> {
            // From Android O onward a service started from the app must be started as a foreground
            // service, hence the split.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                startService(intent);
            } else {
                startForegroundService(intent);
            }
        });

        // Both requests are enqueued with this activity as the callback; their outcomes arrive in
        // onSuccessResponse, onUnSuccessResponse or onFailure.
        versionCall = Rest.INSTANCE.getVersion();
        versionCall.enqueue((Callback) this);
        trademarkCall = Rest.INSTANCE.getTrademark();
        trademarkCall.enqueue((Callback) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A transport failure on either request ends startup with a finish dialog, whose message
        // is chosen from the throwable.
        showFinishErrorDialog(UserErrorProvider.INSTANCE.getFailResponseErrorMessageResId(t));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any alert dialog when the screen leaves the foreground.
        dismissAlertDialog();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The white-branding setter runs after onCreate so the layout is already inflated when it
        // applies the UI parameters.
        SplashActivitySetter uiSetter = new SplashActivitySetter();
        uiSetter.setParams(this, getUiParams());
        if (getUiParams().isFacebookLoginEnabled()) {
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext(), null);
        }
    }

    /**
     * Handle the response of the translation service
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Result 1 fills the splash texts with translations, and result 2 counts as loaded without
        // touching them. Any other code returns early, so the translation flag stays unset and
        // startup keeps waiting.
        switch (resultCode) {
            case 1:
                selectCountryText.setText(getTranslatedText(R.string.favourite_country_title));
                countryNameText.setText(getTranslatedText(R.string.favourite_country_placeholder));
                continueButton.setText(getTranslatedText(R.string.general_ok));
                break;
            case 2:
                break;
            default:
                // Other results do not end the translation loading
                return;
        }
        translationsLoaded = true;
        proceedIfReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen(getString(R.string.stats_screen_splash));
        // Screen tracking runs on every resume; the timing since onCreate is sent once.
        if (!resumeTracked) {
            resumeTracked = true;
            trackUserTimings(getString(R.string.stats_screen_splash), System.currentTimeMillis() - startTime, null, null);
        }
    }

    /**
     * Handle the response when the activity must wait for both requests
     */
    @Override
    public void onSuccessResponse(Call<Object> call, Response<Object> response) {
        // A body of an unexpected type leaves its flag unset, so startup keeps waiting for that
        // task.
        if (call.equals(versionCall)) {
            Object reply = response.body();
            if (reply instanceof Version && handleVersion((Version) reply)) {
                versionChecked = true;
                proceedIfReady();
            }
        } else if (call.equals(trademarkCall)) {
            Object reply = response.body();
            if (reply instanceof Trademark) {
                TrademarkSingleton.INSTANCE.initTrademark((Trademark) reply);
                trademarkLoaded = true;
                proceedIfReady();
            }
        }
    }

    /**
     * Handle the error when the activity must wait for both requests
     */
    @Override
    public void onUnSuccessResponse(Call<Object> call, Response<Object> response) {
        // A version error shows its message first, and confirming the dialog continues with the
        // default version. A trademark error goes to country selection with the error ID, which
        // still routes on when a country is already stored.
        if (call.equals(versionCall)) {
            ParkeonApiError error = new ParkeonApiError(response);
            displayAlertDialog(error.getMessageId(), (dialog, which) -> {
                // The version is mandatory, so try to use default value if necessary
                handleVersion(createDefaultVersion());
                versionChecked = true;
                proceedIfReady();
            });
        } else if (call.equals(trademarkCall)) {
            ParkeonApiError error = new ParkeonApiError(response);
            selectFavouriteCountry(error.getMessageId());
        } else {
            super.onUnSuccessResponse(call, response);
        }
    }

    /**
     * @param messageId The message to be displayed
     */
    protected void showFinishErrorDialog(int messageId) {
        // The dialog's only button finishes the activity, so this ends the splash.
        hideProgressDialog();
        Popup dialog = ParkeonUtils.createErrorDialog(this, messageId, getUiParams());
        dialog.setNegativeButton(android.R.string.ok, (dialogInterface, i) -> finish());
        displayDialog(dialog);
    }

    @Override
    @Deprecated
    protected int getTrackScreenNameResID() {
        return 0;
    }

}
