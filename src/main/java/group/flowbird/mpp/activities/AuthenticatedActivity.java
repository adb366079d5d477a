/*
 * Base activity for screens that need a signed-in customer. Each resume checks the account
 * repository and either calls onAuthSuccess or starts the login screen for a result, and the
 * screen finishes if login yields no customer. In onCreate it builds the action bar, and the
 * navigation drawer too when hasNavigationDrawer returns true. The goToFragment overloads swap
 * fragments in the single content container. A static background timestamp is shared by every
 * instance: onStop writes it and onStart reads it, logging the user out after a configured number
 * of minutes in the background.
 */
package group.flowbird.mpp.activities;

import android.annotation.SuppressLint;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NavUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.bookmarks.BookmarkListActivity;
import group.flowbird.mpp.activities.fine.FinePaymentActivity;
import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.data.Caller;
import group.flowbird.mpp.fingerprint.CredentialsKeeper;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.whitebranding.ui.dynamic.initializer.UiParamsInitializer;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.AuthenticatedActivitySetter;
import group.flowbird.mpp.widget.FlowbirdWidget;

import java.util.Date;

@SuppressLint("Registered")
public abstract class AuthenticatedActivity extends ScreenTrackAbstractActivity {

    /**
     * All fragment transactions in this class, and getContentFragment, target this one container
     * from the drawer_layout layout.
     */
    public static final int CONTENT_FRAGMENT_CONTAINER = R.id.content_frame;

    static {
        // Runs once when the class loads; logTag is a static final field with no initializer, so
        // it must be assigned in this block.
        Caller.getInstance();
        logTag = AuthenticatedActivity.class.toString();
    }

    @Nullable
    private ActionBarDrawerToggle drawerToggle;

    @Nullable
    private DrawerLayout drawerLayout;

    /**
     * Set in onStop and cleared in onStart. While it is null, onStart performs no auto-logout
     * check.
     */
    private static Date lastBackgroundTime;

    private static final String logTag;

    /**
     * With saveInstance true, a fragment already tagged with the class name is returned as is and
     * extras are ignored. Otherwise a new instance is created, with extras as its arguments when
     * they are not null.
     */
    private Fragment createFragment(@NonNull final String fragmentClassName, @Nullable final Bundle extras, final boolean saveInstance) {
        Fragment toReturn;

        if (saveInstance) {
            // Try to reuse previously created Fragment with the same name.
            toReturn = this.getSupportFragmentManager().findFragmentByTag(fragmentClassName);

            if (toReturn != null) {
                return toReturn;
            }
        }

        // No reusable instance: create a new one.
        if (extras == null) {
            toReturn = Fragment.instantiate(this, fragmentClassName);
        } else {
            toReturn = Fragment.instantiate(this, fragmentClassName, extras);
        }

        return toReturn;
    }

    private void startDrawerActivity(@NonNull final Class<? extends AuthenticatedActivity> activityClass) {
        final Intent intent = new Intent(this, activityClass);

        // Bring an existing instance to the front instead of stacking a new one
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        this.startActivity(intent);
        this.drawerLayout.closeDrawers();
    }

    /**
     * A pop with a null name and POP_BACK_STACK_INCLUSIVE removes every entry, and
     * popBackStackImmediate runs it before returning, so the back stack is empty when the loop
     * ends.
     */
    public void clearStackFragment() {
        int count = this.getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            this.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Nullable
    public Fragment getContentFragment() {
        return this.getSupportFragmentManager().findFragmentById(CONTENT_FRAGMENT_CONTAINER);
    }

    /**
     * Returns the {@link Intent} for the parent activity: the sender activity class passed in the
     * intent extras if it can be resolved, otherwise an intent built from the current intent's class.
     *
     * @return a new {@link Intent} targeting the parent activity
     */
    @Override
    public Intent getSupportParentActivityIntent() {

        // The sender is a fully qualified class name read from the extras and resolved with
        // Class.forName below.
        final String parentClassName = this.getIntent().getStringExtra("com.parkeon-mpp.androidapp.sender_activity_class_key");

        Intent supportParentIntent;

        if (parentClassName != null) {
            Class<?> caller;
            try {
                caller = Class.forName(parentClassName);
                supportParentIntent = new Intent(this, caller);
            } catch (ClassNotFoundException e) {
                BkLog.e(logTag, "Don't know this class", e);
                CrashlyticsManager.report("Unknown sender");
                CrashlyticsManager.report(e);
                supportParentIntent = new Intent(this, this.getClass());
            }
        } else {
            supportParentIntent = new Intent(this, this.getClass());
        }

        // SINGLE_TOP lets an existing parent instance at the top of the task receive the intent
        // instead of being recreated.
        supportParentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return supportParentIntent;
    }

    /**
     * Replaces the content fragment with a fade and records no back-stack entry.
     */
    @Override
    public void goToFragment(@NonNull final String fragmentClassName) {
        this.goToFragment(fragmentClassName, null, Boolean.TRUE);
    }

    /**
     * Adds the fragment over the current one and records a back-stack entry, so Back returns to
     * the previous fragment.
     */
    public void goToFragment(@NonNull final String fragmentClassName, @Nullable final Bundle extras) {
        this.goToFragment(fragmentClassName, extras, Boolean.FALSE);
    }

    @Override
    public void goToFragment(@NonNull final String fragmentClassName, @Nullable final Bundle extras, @Nullable Boolean saveInstance) {
        this.goToFragment(this.getSupportFragmentManager(), fragmentClassName, extras, saveInstance);
    }

    @Override
    public void goToFragment(final FragmentManager fragmentManager, @NonNull String fragmentClassName, @Nullable final Bundle extras, @Nullable Boolean saveInstance) {
        // Empty names, and activities that are finishing or destroyed, are ignored because there
        // is no screen left to show the fragment.
        if (TextUtils.isEmpty(fragmentClassName) || this.isDestroyed() || this.isFinishing()) {
            return;
        }

        final Fragment toDisplay;

        // If a fragment with this tag already exists, the call does nothing, so repeated requests
        // for the same screen never stack duplicates.
        if (fragmentManager.findFragmentByTag(fragmentClassName) == null) {
            toDisplay = this.createFragment(fragmentClassName, extras, Boolean.TRUE);
        } else {
            return;
        }

        final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        // true replaces the container content with a fade and no back-stack entry. false adds the
        // fragment on top with slide animations and a back-stack entry named after the class, so
        // Back removes it with the reverse slide.
        if (saveInstance) {
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(CONTENT_FRAGMENT_CONTAINER, toDisplay, fragmentClassName);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right, R.anim.slide_in_right, android.R.anim.slide_out_right).add(CONTENT_FRAGMENT_CONTAINER, toDisplay, fragmentClassName).addToBackStack(fragmentClassName);
        }

        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, but the change may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Nullable
    public Fragment goToFragment(@NonNull final String fragmentClassName, @Nullable final Bundle extras, final boolean saveInstance, final boolean saveTransaction) {
        if (this.isDestroyed() || this.isFinishing()) {
            return null;
        }

        final Fragment toDisplay = this.createFragment(fragmentClassName, extras, saveInstance);

        this.replaceContentFragment(fragmentClassName, saveTransaction, toDisplay);

        return toDisplay;
    }

    /**
     * Subclasses return true to get the drawer, its toggle and the item listeners; with the
     * default, onCreate locks the drawer closed.
     */
    protected boolean hasNavigationDrawer() {
        return false;
    }

    /**
     * The stored password and auth string are cleared, widgets are reset, the back stack is
     * emptied and the current customer is set to null, all before the login screen starts.
     */
    public void logOut() {
        final CredentialsKeeper keeper = new CredentialsKeeper(this);

        keeper.removePass();
        keeper.saveAuthStr(null);

        FlowbirdWidget.Companion.resetWidgets(this);

        this.clearStackFragment();

        getRepository().getAccountRepository().setCurrentCustomer(null);

        final Intent intent = new Intent(this, LoginActivity.class);

        // NEW_TASK with CLEAR_TASK removes the existing activities of the task, so Back cannot
        // return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        this.startActivity(intent);

        ApplicationParkeon.getParkeonApplication().sendGAEvent(this.getString(R.string.stats_category_feature),
                this.getString(R.string.stats_action_perform), this.getString(R.string.stats_label_manual_logout));

        this.finish();
    }

    protected void notifyOnDrawerSelected() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 823 is the login request started by onAuthFailed. CANCELED also closes the screen.
        // OK counts as success only if a customer was set, and any other result finishes the
        // screen through onAuthFailed(true). Both paths return without calling super.
        switch (requestCode) {
            // Login screen result
            case 823:
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK && getRepository().getAccountRepository().getCurrentCustomer() != null) {
                        this.onAuthSuccess();
                        return;
                    }
                    this.onAuthFailed(true);
                } else {
                    this.onAuthFailed(true);
                }
                return;

            // RC_SUMMARY_ACTIVITY: a NoTitleActivity restores its initial state when the result is
            // not OK. This case falls through to super.
            case Constants.RequestCode.RC_SUMMARY_ACTIVITY:
                if (resultCode != RESULT_OK && this instanceof NoTitleActivity) {
                    ((NoTitleActivity) this).applyInitialState();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * canceled false is the session-lost path: it sends an automatic-logout event to both
     * analytics trackers and opens login for a result with code 823, which onActivityResult
     * handles. canceled true only finishes this screen.
     */
    public void onAuthFailed(boolean canceled) {
        if (!canceled) {
            ApplicationParkeon.getParkeonApplication().sendGAEvent(this.getString(R.string.stats_category_feature),
                    this.getString(R.string.stats_action_automatic), this.getString(R.string.stats_label_automatic_logout));
            trackEvent(getString(R.string.firebase_analytics_categpry_app),
                    getString(R.string.firebase_analytics_action_manual_logout), null, null);
            this.startActivityForResult(new Intent(this, LoginActivity.class), 823);
        } else {
            this.finish();
        }
    }

    /**
     * Called when a customer is present on resume or after a successful login; it does nothing by
     * default.
     */
    public void onAuthSuccess() {
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (drawerToggle != null) {
            this.drawerToggle.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parkFacilityProvider.init(null);

        this.setContentView(R.layout.drawer_layout);
        // Every subclass uses this drawer layout as its root; fragments go into
        // CONTENT_FRAGMENT_CONTAINER inside it.
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);

        final ActionBar actionBar = this.getSupportActionBar();

        // Without an action bar the method stops here: no drawer listeners or toggle are created
        // and the drawer lock mode is left as it is.
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ico_actionbar);

        if (this.hasNavigationDrawer()) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Drawer layout items
            // Core features
            final View drawerParking = this.findViewById(R.id.drawer_parking);
            final View drawerBookmark = this.findViewById(R.id.drawer_bookmark);
            this.findViewById(R.id.drawer_history);

            // FPS options
            final View dividerFps = this.findViewById(R.id.divider_fps);
            final View drawerFps = this.findViewById(R.id.drawer_fps);

            // Secondary options
            final View drawerAccount = this.findViewById(R.id.drawer_account);
            final View drawerFAQ = this.findViewById(R.id.drawer_faq);
            final View drawerDisconnect = this.findViewById(R.id.drawer_disconnect);
            final View dividerDisconnect = this.findViewById(R.id.divider_disconnect);

            // When the FAQ entry is a TextView, it shows the general_more label instead.
            if (drawerFAQ instanceof TextView) {
                ((TextView) drawerFAQ).setText(this.getString(R.string.general_more));
            }

            // Drawer core features listener
            drawerParking.setOnClickListener(v -> {
                if (!v.isSelected()) {
                    startDrawerActivity(ParkingActivity.class);
                    notifyOnDrawerSelected();
                } else {
                    drawerLayout.closeDrawers();
                }
            });

            drawerBookmark.setOnClickListener(v -> {
                if (!v.isSelected()) {
                    startDrawerActivity(BookmarkListActivity.class);
                    notifyOnDrawerSelected();
                } else {
                    drawerLayout.closeDrawers();
                }
            });

            // Drawer FPS options listener - FR only
            final CustomerModel customerModel = getRepository().getAccountRepository().getCurrentCustomer();
            final boolean isFPSEnable = this.getUiParams().isFPSEnabled();

            // The fine payment entry is active only when FPS is enabled in the UI params and the
            // signed-in customer's favourite country code is FR. In every other case it is hidden
            // along with its divider; for example, FPS enabled with country DE hides both.
            if (isFPSEnable && customerModel != null && customerModel.getFavouriteCountryCode().equals("FR")) {
                drawerFps.setOnClickListener(v -> {
                    if (!v.isSelected()) {
                        startDrawerActivity(FinePaymentActivity.class);
                        notifyOnDrawerSelected();
                    } else {
                        drawerLayout.closeDrawers();
                    }
                });
            } else {
                dividerFps.setVisibility(View.GONE);
                drawerFps.setVisibility(View.GONE);
            }

            // Drawer secondary items listener
            drawerAccount.setOnClickListener(v -> {
                if (!v.isSelected()) {
                    startDrawerActivity(AccountActivity.class);
                    notifyOnDrawerSelected();
                } else {
                    drawerLayout.closeDrawers();
                }
            });

            if (drawerFAQ != null) {
                drawerFAQ.setOnClickListener(v -> {
                    if (!v.isSelected()) {
                        startDrawerActivity(FAQActivity.class);
                        notifyOnDrawerSelected();
                    } else {
                        drawerLayout.closeDrawers();
                    }
                });
            }

            // The disconnect entry is hidden for FR customers, and also when the target type
            // resolved from the fixed application id matches the type compared here. In all other
            // cases it calls logOut.
            if (customerModel != null && customerModel.getFavouriteCountryCode().equals("FR")) {
                dividerDisconnect.setVisibility(View.GONE);
                drawerDisconnect.setVisibility(View.GONE);
            } else if (UiParamsInitializer.AppTargetType.initWithApplicationId("com.parkeon.whoosh") == UiParamsInitializer.AppTargetType.DBBAHN) {
                dividerDisconnect.setVisibility(View.GONE);
                drawerDisconnect.setVisibility(View.GONE);
            } else {
                drawerDisconnect.setOnClickListener(v -> logOut());
            }

            // Invalidating the options menu on open and close rebuilds it for the new drawer
            // state. The keyboard is hidden on open so it does not cover the drawer.
            this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.general_accept, R.string.general_close) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    AuthenticatedActivity.this.supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    AuthenticatedActivity.this.supportInvalidateOptionsMenu();
                    AuthenticatedActivity.this.hideSoftKeyboard();
                }
            };

            // Registering the toggle as a drawer listener keeps its icon in step with the drawer;
            // the arrow colour comes from the UI params.
            this.drawerToggle.getDrawerArrowDrawable().setColor(getUiParams().getNavBarActionColor());
            this.drawerLayout.addDrawerListener(this.drawerToggle);
        } else {
            // Screens without a drawer lock it closed so it cannot be swiped open.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle gets the first chance at the tap; when it consumes the home item, the
        // up navigation below is skipped.
        if (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                final Intent upIntent = this.getSupportParentActivityIntent();

                // If the parent is not part of this task, for example when the screen was opened
                // from another app, a fresh back stack with the parent is started and this screen
                // finishes. Otherwise navigation goes up within the existing task.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntent(upIntent).startActivities();
                    this.finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }

                return true;

            default:
                return false;

        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Dynamic UI params are applied once the views exist. syncState then sets the toggle
        // indicator to match the drawer's restored open or closed state.
        new AuthenticatedActivitySetter().setParams(this, getUiParams());

        if (this.drawerToggle != null) {
            this.drawerToggle.syncState();
        }
    }

    @Override
    public void onResumeFragments() {
        // Runs on every resume. With no current customer, onAuthFailed(false) opens login and
        // super.onResumeFragments is skipped, so pending fragments are not resumed in that case.
        if (getRepository().getAccountRepository().getCurrentCustomer() == null) {
            this.onAuthFailed(Boolean.FALSE);
        } else {
            this.onAuthSuccess();
            super.onResumeFragments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("AutoLogout", "onStart " + this.toString() + " appActivityCounter " + AbstractActivity.Companion.getAppActivityCounter());
        // The shared activity counter decides the path: at 2 the stored timestamp is cleared, and
        // any other value leads to the auto-logout check.
        if (AbstractActivity.Companion.getAppActivityCounter() == 2) {
            // Return from background
            AuthenticatedActivity.lastBackgroundTime = null;
            Log.d("AutoLogout", "resetBackgroundTime");
        } else {
            // Auto logout only applies when no password is stored
            CredentialsKeeper keeper = new CredentialsKeeper(this);
            String pass = keeper.getPassword();
            if (pass == null || pass.isEmpty()) {
                // Disconnect the user without touch id
                if (AuthenticatedActivity.lastBackgroundTime != null) {
                    // Don't disconnect the customer on first app start
                    final Date currentDate = new Date();
                    // log_out_duration is in minutes. For example, a value of 5 gives 300000 ms,
                    // so a timestamp 360000 ms old triggers logOut while one 200000 ms old does
                    // not.
                    final int logoutDuration = this.getResources().getInteger(R.integer.log_out_duration) * 60000; // Logout duration in milliseconds
                    final long backgroundTime = currentDate.getTime() - AuthenticatedActivity.lastBackgroundTime.getTime(); // Background time in milliseconds

                    Log.d("AutoLogout", "Background time " + backgroundTime);
                    if (backgroundTime >= logoutDuration) {
                        Log.d("AutoLogout", "Reset");
                        this.logOut();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("AutoLogout", "onStop " + this.toString() + " appActivityCounter " + AbstractActivity.Companion.getAppActivityCounter());
        // A count of 0 stamps the background time; any other stop leaves the previous value.
        if (AbstractActivity.Companion.getAppActivityCounter() == 0) {
            // Go to background
            AuthenticatedActivity.lastBackgroundTime = new Date();
            Log.d("AutoLogout", "Go to Background");
        }
    }

    /**
     * The removal is put on the back stack under the fragment's class name, so Back brings the
     * fragment back.
     */
    protected void removeContentFragment() {
        final Fragment contentFragment = this.getContentFragment();

        if (contentFragment != null && contentFragment.isAdded()) {
            final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

            fragmentTransaction.remove(contentFragment);
            fragmentTransaction.addToBackStack(contentFragment.getClass().getCanonicalName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces whatever fragment is in the container. Without saveTransaction there is no
     * back-stack entry, so Back cannot restore the previous fragment.
     */
    protected void replaceContentFragment(@NonNull final String fragmentClassName, final boolean saveTransaction, @NonNull final Fragment toDisplay) {
        final FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(CONTENT_FRAGMENT_CONTAINER, toDisplay, fragmentClassName);

        if (saveTransaction) {
            fragmentTransaction.addToBackStack(fragmentClassName);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A selected drawer item only closes the drawer when tapped, so marking the current screen's
     * item keeps the drawer from relaunching the same activity.
     */
    protected void selectDrawerItem(@IdRes int id) {
        final View view = findViewById(id);

        if (view != null) {
            view.setSelected(true);
        }
    }

    public void setTitleIcon(int iconID) {
        // A resource id of 0 clears the icon by passing null.
        this.setTitleIcon((iconID != 0) ? AppCompatResources.getDrawable(this, iconID) : null);
    }

    public void setTitleIcon(@Nullable final Drawable drawable) {
        final ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setIcon(drawable);
        }
    }

    @Override
    protected int getTrackScreenNameResID() {
        return 0;
    }

    @Override
    public Integer getAnalyticsScreenNameId() {
        return null;
    }
}
