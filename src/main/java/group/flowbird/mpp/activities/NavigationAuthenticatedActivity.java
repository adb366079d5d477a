/*
 * Gives authenticated screens a StepsNavigation bound to the activity, built in onCreate after the
 * parent setup has run.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

import group.flowbird.mpp.StepsNavigation;

/**
 * Authenticated activity that provides a step navigation.
 */
public abstract class NavigationAuthenticatedActivity extends AuthenticatedActivity {

    private StepsNavigation navigation;

    /**
     * Returns null if called before onCreate has run.
     */
    public StepsNavigation getNavigation() {
        return navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigation = new StepsNavigation(this);
    }

}
