package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
        Host.start();
        SplashActivity splash = Host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runServices();
        // a first start: the splash loads version, trademark and translations, then asks for the
        // favourite country
        Host.waitFor(() -> splash.findViewById(R.id.splash_countrySelect).getVisibility() == View.VISIBLE, 20000);
        File png = Host.screenshot(splash, "start");
        System.out.println("Screen: " + splash.getClass().getSimpleName() + "\n" + Host.screenText(splash)
                + "Screenshot: " + png);
        assertTrue(png.length() > 0);
    }
}
