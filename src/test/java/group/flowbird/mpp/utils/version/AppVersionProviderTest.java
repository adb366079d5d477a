/*
 * Checks that AppVersionProvider returns "2.4.3" for the Robolectric application, which runs with
 * a plain Application class. It also checks that a null context gives an empty string rather than
 * an exception.
 */
package group.flowbird.mpp.utils.version;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionProviderTest {

    @Test
    public void readsTheManifestVersion() throws Exception {
        assertEquals("2.4.3", new AppVersionProvider().getActualVersion(RuntimeEnvironment.getApplication()));
        assertEquals("", new AppVersionProvider().getActualVersion(null));
    }
}
