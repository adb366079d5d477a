package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.text.TextUtils;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.AuthenticatedActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;
import group.flowbird.mpp.fingerprint.CredentialsKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

/** Job: log out, by hand from the account tab and by itself after the configured time in the background. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutByHandFromTheAccountTab() throws Exception {
        AbstractActivity main = (AbstractActivity) UserSteps.signedIn();
        assertTrue(!TextUtils.isEmpty(new CredentialsKeeper(main).getPassword()));

        AccountSteps.logOut(main);

        Intent next = UserSteps.next(main);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(main.isFinishing());
        assertNull(main.getRepository().getAccountRepository().getCurrentCustomer());
        LoginActivity login = (LoginActivity) UserSteps.followTo(main, LoginActivity.class);
        // the remembered password is gone: the next start asks for it
        assertTrue(TextUtils.isEmpty(new CredentialsKeeper(login).getPassword()));
        assertNull(UserSteps.next(login));
    }

    @Test
    public void logsOutAfterTheConfiguredTimeInTheBackground() throws Exception {
        // signed up and on the main screen, no password remembered (that keeps the session)
        ThankYouPrivateActivity welcome = UserSteps.signUp(UserSteps.startToLogin("France"),
                UserSteps.newEmail(), UserSteps.newPhone(), UserSteps.PASSWORD);
        welcome.findViewById(R.id.skipButton).performClick();
        AuthenticatedActivity main = (AuthenticatedActivity) UserSteps.followTo(welcome, OnStreetMainActivity.class);
        int minutes = main.getResources().getInteger(R.integer.log_out_duration);
        // Robolectric stops none of the screens left before (nor those of earlier tests: the app's
        // count is static); on a device only the main screen is started now
        setStatic(AbstractActivity.class, "appActivityCounter", 1);

        // back after less than the time: still signed in
        toBackgroundAndBack(main, minutes - 1);
        assertNull(UserSteps.next(main));
        assertNotNull(main.getRepository().getAccountRepository().getCurrentCustomer());

        // back after the time: the login screen
        toBackgroundAndBack(main, minutes);
        assertTrue(main.isFinishing());
        assertNull(main.getRepository().getAccountRepository().getCurrentCustomer());
        UserSteps.followTo(main, LoginActivity.class);
    }

    /** The user leaves the app and comes back the given minutes later. */
    private static void toBackgroundAndBack(Activity main, int minutes) throws Exception {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnStop(main);
        Date left = (Date) getStatic(AuthenticatedActivity.class, "lastBackgroundTime");
        assertNotNull(left);
        // the minutes pass
        setStatic(AuthenticatedActivity.class, "lastBackgroundTime", new Date(left.getTime() - minutes * 60000L));
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        UserSteps.idle();
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
