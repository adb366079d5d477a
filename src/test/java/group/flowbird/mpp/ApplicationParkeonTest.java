package group.flowbird.mpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app loads: its Application class builds its Dagger component, which finds the installed ePurse feature. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationParkeonTest {

    @Test
    public void buildsItsComponent() {
        assertSame(ApplicationParkeon.getParkeonApplication(), RuntimeEnvironment.getApplication());
        assertNotNull(ApplicationParkeon.getRootComponent().ePurseFeature());
    }
}
