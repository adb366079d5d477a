/*
 * A registration screen that places a FacebookRegistrationFragment into the content frame on
 * creation, with the launching intent's extras as the fragment's arguments. After creation it
 * applies the UI params through its setter. It also reports its own screen-name resources for
 * tracking and analytics.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.registration.FacebookRegistrationFragment;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.FacebookRegistrationActivitySetter;

public class FacebookRegistrationActivity extends AbstractRegistrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_registration_activity);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment fragmentResult;
        // Null when the intent carries no extras, in which case the fragment gets no arguments.
        final Bundle fragmResultArgs = getIntent().getExtras();
        final String canonicalName = FacebookRegistrationFragment.class.getName();
        // Created through the fragment manager's factory and this activity's class loader rather
        // than a direct constructor call.
        fragmentResult = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), canonicalName);
        fragmentResult.setArguments(fragmResultArgs);
        // Replace removes whatever fragment already occupies the content frame, and the new one is
        // tagged with its canonical name.
        transaction.replace(R.id.content_frame, fragmentResult, FacebookRegistrationFragment.class.getCanonicalName());
        // Commits even if the activity state has already been saved, so the transaction is not
        // rejected, at the cost that it may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // UI params are applied only after onCreate has set the layout and queued the fragment.
        new FacebookRegistrationActivitySetter().setParams(this, getUiParams());
    }

    @Override
    protected int getTrackScreenNameResID() {
        return R.string.stats_screen_sign_up_form_fb;
    }

    @Override
    protected Integer getAnalyticsScreenNameId() {
        return R.string.firebase_analytics_screen_register;
    }
}
