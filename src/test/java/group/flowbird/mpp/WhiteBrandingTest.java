/*
 * Checks that the login screen is drawn in the colours of the raw uiparams resource. Each expected
 * colour is read from its ColorSchemeFeatures entry. It is compared with the colour that fills
 * most of the middle row of pixels of a button or of the toolbar. NATIVE graphics mode makes
 * Robolectric rasterise the drawing, so the bitmap holds real pixels to count.
 */
package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** The parameters file colours the screens: the buttons and the toolbar of the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteBrandingTest {

    private static int param(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(R.raw.uiparams)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // parseColor gives an ARGB int, with full alpha for a #RRGGBB string, which is the
            // same form getPixel returns, so the two compare directly.
            return Color.parseColor(new JSONObject(json).getJSONObject("ColorSchemeFeatures").getJSONObject(name).getString("default"));
        }
    }

    /** The colour drawn most along the view's middle line: its background, around its text. */
    private static int colourOf(View view) {
        // createBitmap refuses a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < view.getWidth(); x++) {
            counts.merge(bitmap.getPixel(x, view.getHeight() / 2), 1, Integer::sum);
        }
        // Example: on a 300-pixel row where the text covers 80 pixels and the background 220, the
        // background colour is returned.
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    @Test
    public void theLoginScreenTakesTheParametersColours() throws Exception {
        Activity login = StartSteps.pickCountry(StartSteps.launchSplash(), "France");
        assertEquals(param(login, "ButtonsThemeColor"), colourOf(login.findViewById(R.id.login_okButton)));
        assertEquals(param(login, "ButtonsAdditionalColor"), colourOf(login.findViewById(R.id.registerButton)));
        assertEquals(param(login, "NavBarTintColor"),
                colourOf(login.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar_container)));
    }
}
