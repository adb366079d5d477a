package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, as the README's start command runs it: the launcher activity against the back-end
 * replacement, then the first real screen, printed and saved as a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheFirstScreen() throws Exception {
        SplashActivity splash = StartSteps.launchSplash();
        // a first start: the splash loads version, trademark and translations, asks for the favourite
        // country, then routes a signed-out user to the login screen
        Activity screen = StartSteps.pickCountry(splash, "France");
        assertTrue(screen instanceof LoginActivity);
        Host.waitFor(() -> true, 0);
        File png = Host.screenshot(screen, "start");
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + Host.screenText(screen)
                + "Screenshot: " + png);
        assertTrue(png.length() > 0);
    }
}
