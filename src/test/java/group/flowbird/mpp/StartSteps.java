package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import group.flowbird.mpp.activities.SplashActivity;

/** The start's shared steps: launching the splash and answering its country choice as a user would. */
public final class StartSteps {

    private StartSteps() {
    }

    /** The launcher activity against the back-end replacement, with the services it starts run. */
    public static SplashActivity launchSplash() throws Exception {
        Host.start();
        SplashActivity splash = Host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runServices();
        return splash;
    }

    /** On a first start: opens the country picker, taps the country and OK; returns the activity the splash routed to. */
    public static Activity pickCountry(SplashActivity splash, String country) throws Exception {
        Host.waitFor(() -> splash.findViewById(R.id.splash_countrySelect).getVisibility() == View.VISIBLE, 20000);
        splash.findViewById(R.id.splash_countrySelect).performClick();
        Activity picker = Host.follow(splash);
        click(picker, country);
        returnResult(picker, splash);
        assertEquals(country, ((TextView) splash.findViewById(R.id.splash_countryTextView)).getText().toString());
        splash.findViewById(R.id.splash_button).performClick();
        return Host.follow(splash);
    }

    /** As Android does when an activity started for a result finishes: its result goes back to the caller. */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished + " did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps the clickable view (or its nearest clickable parent) showing the text. */
    public static void click(Activity activity, String text) throws InterruptedException {
        Host.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 5000);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** The shown text view whose text is the given one, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
