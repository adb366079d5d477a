/*
 * Application object for the whole process that sets up startup services and gates analytics.
 * onCreate starts the install-referrer connection and initialises SharedPreferencesManager and
 * Rest. It then builds the Dagger root component from them and injects gaTrackManager into itself.
 * Every analytics send method checks the lazily loaded UiParams flag before calling
 * gaTrackManager, which only that inject call sets. Ticket stop and extend timings share two
 * start-time fields where -1 means nothing is pending. setVersion sets up push only when the
 * version has a push system.
 */
package group.flowbird.mpp;

import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.multidex.MultiDexApplication;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.google.android.gms.analytics.GoogleAnalytics;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.analytics.GATrackManager;
import group.flowbird.mpp.db.DBModule;
import group.flowbird.mpp.di.DaggerFlowbirdComponent;
import group.flowbird.mpp.di.FlowbirdComponent;
import group.flowbird.mpp.di.WhooshModule;
import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.model.TrademarkSingleton;
import group.flowbird.mpp.model.Version;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.translation.SharedPreferencesManager;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import java.util.Map;

import javax.inject.Inject;

public class ApplicationParkeon extends MultiDexApplication {
    /**
     * Assigned in the constructor, so getParkeonApplication works even before onCreate runs.
     */
    private static ApplicationParkeon instance;
    @Inject
    GATrackManager gaTrackManager;
    private InstallReferrerClient installReferrerClient;
    /**
     * -1 means no timing is pending; the send methods report only when a real start time is
     * stored.
     */
    private long ticketExtendStartTime = -1;
    private long ticketStopStartTime = -1;
    private Version version;
    private UiParams uiParams;
    public static FlowbirdComponent rootComponent;

    public ApplicationParkeon() {
        instance = this;
    }

    /**
     * Builds UiParams on the first call and reuses the cached object after that, so later changes
     * in the presenter's source are not seen.
     */
    private UiParams getUiParams() {
        if (uiParams == null) {
            uiParams = new UiParamsPresenter(this).getUiParams();
        }
        return uiParams;
    }

    /**
     * Reconnects after a service disconnect, with a small fixed retry budget shared across all
     * disconnects for the life of the app.
     */
    private InstallReferrerStateListener installReferrerListener = new InstallReferrerStateListener() {
        private static final int RETRIES_COUNT = 3;

        private int retriesLeft = 0;

        {
            retriesLeft = RETRIES_COUNT;
        }

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Result codes are only logged; no code triggers a retry, and codes not listed are
            // ignored.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    Log.d(getString(R.string.general_app_name), "Install referrer setup finished");
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    Log.d(getString(R.string.general_app_name), "Install referrer API not available for this app");
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    Log.d(getString(R.string.general_app_name), "Install referrer connection error");
                    break;
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // Post-decrement check: starting at 3, reconnects happen while the count is 3, 2 and
            // 1, so there are three attempts. After that the count drops to 0 and below, and
            // nothing more is tried.
            if (retriesLeft-- > 0) {
                // Passes this same listener back in, so the retry counter keeps counting down
                // across reconnects instead of starting over.
                installReferrerClient.startConnection(this);
            }
        }
    };

    private void startInstallReferrerConnection() {
        installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        installReferrerClient.startConnection(installReferrerListener);
    }

    /**
     * Reads SharedPreferencesManager.getInstance() and Rest's OkHttpClient, so both must be
     * initialised first, as onCreate does. The result is kept in a static field reachable through
     * getRootComponent.
     */
    private void buildRootComponent(Application application) {
        rootComponent = DaggerFlowbirdComponent.builder()
                .application(application)
                .sharedPreferencesManager(SharedPreferencesManager.getInstance())
                .apiUrl(getString(R.string.apiUrl))
                .whooshModule(new WhooshModule(application))
                .dbModule(new DBModule())
                .dynamicUiModule(new DynamicUiModule(application))
                .okHttpClient(Rest.INSTANCE.getOkHttpClient())
                .build();
    }

    public InstallReferrerClient getInstallReferrerClient() {
        return installReferrerClient;
    }

    static {
        // Runs once when the class loads, before any activity inflates vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public void initPushSystem(Version.PushSystem system) {
        switch (system) {
            // PARKEON needs no setup here; only BATCH configures a push SDK.
            case PARKEON:
                break;
            case BATCH:
                initBatch();
                break;
        }
    }

    private void initBatch() {
        Batch.setConfig(new Config(Version.PushSystem.BATCH.getApiKey(getApplicationContext())));

        Batch.Push.setSmallIconResourceId(R.drawable.ic_push_small);
        Batch.Messaging.setDoNotDisturbEnabled(true);
        // Forces full opacity on the theme colour, e.g. 0x80112233 becomes 0xFF112233, so a
        // translucent theme colour still tints notifications solidly.
        Batch.Push.setNotificationsColor(ColorUtils.setAlphaComponent(getUiParams().getThemeColor(), 0xFF));

        // Batch gets lifecycle callbacks only for activities started after this registration.
        registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());
    }

    private void trackTimeConsumption(long timing, String label) {
        if (getUiParams().isAppAnalyticsEnabled()) {
            gaTrackManager.trackTimeConsumption(timing, label);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs asynchronously; the listener reports the result later.
        startInstallReferrerConnection();

        // Order matters: buildRootComponent reads both of these singletons.
        SharedPreferencesManager.initializeInstance(this);
        Rest.INSTANCE.init(this.getApplicationContext());

        buildRootComponent(this);
        // Sets gaTrackManager; any analytics call made before this point with analytics enabled
        // would hit a null field.
        getRootComponent().inject(this);

        CrashlyticsManager.init(getResources().getBoolean(R.bool.crashlytics_active));

        // Besides skipping the send methods, this also opts the Google Analytics library out
        // globally when the UI parameters disable analytics.
        if (!getUiParams().isAppAnalyticsEnabled()) {
            GoogleAnalytics.getInstance(this).setAppOptOut(true);
        }

        DateHolder.DurationShortLongWrapper.init();

        TrademarkSingleton.INSTANCE.initializePreferences(this);

        // WebView data directory suffixes exist only from API 28 on; giving the app name keeps its
        // WebView data in a directory of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getString(R.string.general_app_name));
        }
    }

    public static ApplicationParkeon getParkeonApplication() {
        return instance;
    }

    public void setVersion(Version version) {
        this.version = version;
        // Versions without a push system leave push uninitialised and the stored preference
        // unchanged.
        if (version.getPushSystem() != null) {
            initPushSystem(version.getPushSystem());
            SharedPreferencesManager.getInstance().setPushSystem(version.getPushSystem().getCfgKey());
        }
    }

    public String getLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Language and country are joined with no separator: "en" and "US" give "enUS.", or "en."
     * without the country.
     */
    public String getCurrentLocalePrefix(boolean withCountry) {
        String language = getLanguage();
        return (withCountry ? language + getCountry() : language) + ".";
    }

    public Version getVersion() {
        return version;
    }

    public String getCountry(){
        return getResources().getConfiguration().locale.getCountry();
    }

    public static FlowbirdComponent getRootComponent() {
        return rootComponent;
    }

    public void resetTicketTrackerTime() {
        ticketExtendStartTime = -1;
        ticketStopStartTime = -1;
    }

    public void setRememberStopTicketStartTime(long ticketStopStartTime) {
        // Starting a stop measurement cancels any pending extend measurement, so only one of the
        // two timings is open at a time.
        this.ticketExtendStartTime = -1;
        this.ticketStopStartTime = ticketStopStartTime;
    }

    /**
     * Sends the elapsed time since the stored start, e.g. start 1000 and timing 3500 send 2500. It
     * then resets the field, so a second call without a new start sends nothing.
     */
    public void sendTicketStopTiming(long timing) {
        if (ticketStopStartTime != -1) {
            trackTimeConsumption(timing - ticketStopStartTime, getString(R.string.stats_label_timing_ticket_stop));
            ticketStopStartTime = -1;
        }
    }

    public void setRememberExtendTicketStartTime(long ticketExtendStartTime) {
        // Mirror of the stop setter: starting an extend measurement cancels any pending stop
        // measurement.
        this.ticketExtendStartTime = ticketExtendStartTime;
        this.ticketStopStartTime = -1;
    }

    public void sendTicketExtentionTiming(long timing) {
        if (ticketExtendStartTime != -1) {
            trackTimeConsumption(timing - ticketExtendStartTime, getString(R.string.stats_label_timing_ticket_extend));
            ticketExtendStartTime = -1;
        }
    }

    public void sendParams(Map<String, String> params) {
        if (getUiParams().isAppAnalyticsEnabled()) {
            gaTrackManager.trackParams(params);
        }
    }

    public void sendGAEvent(String category, String action, String label) {
        if (getUiParams().isAppAnalyticsEnabled()) {
            gaTrackManager.trackEvent(category, action, label, null);
        }
    }

    public void sendGAException(String screenName, boolean isFatal) {
        if (getUiParams().isAppAnalyticsEnabled()) {
            gaTrackManager.trackException(screenName, isFatal);
        }
    }

    public void sendUserTimings(String screenName, long loadTime, String timingName, String timingLabel) {
        if (getUiParams().isAppAnalyticsEnabled()) {
            gaTrackManager.trackUserTimings(screenName, loadTime, timingName, timingLabel);
        }
    }

    /**
     * Defaults the timing name to the "screen loaded" resource string and uses the screen name as
     * the label.
     */
    public void sendUserTimings(String screenName, long loadTime) {
        sendUserTimings(screenName, loadTime, getString(R.string.stats_timing_screen_loaded), screenName);
    }


}
