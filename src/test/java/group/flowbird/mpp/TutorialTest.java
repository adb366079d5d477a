/*
 * Walks the first-start tutorial on its screens. After the country is picked, the login screen
 * starts the tutorial, and its two slides are paged before the parking-card choice opens a
 * four-slide path screen. pageToEnd checks each pager's slide count and moves it to the last
 * slide. The path is then closed from its Logon2Fragment slides and its result is handed back,
 * after which the tutorial must be finishing.
 */
package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import group.flowbird.mpp.activities.TutorialActivity;
import group.flowbird.mpp.activities.TutorialActivityM1;
import group.flowbird.mpp.fragments.tutorial.Logon2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial shown on a first start: its slides, the parking-card path and its close. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static ViewPager pageToEnd(Activity tutorial, int slides) throws InterruptedException {
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        assertEquals(slides, pager.getAdapter().getCount());
        // The loop starts at 1 because the pager already shows slide 0, so for 4 slides it visits
        // 1, 2 and 3.
        for (int i = 1; i < slides; i++) {
            pager.setCurrentItem(i);
            // Uses a condition that already holds and no wait, so Host.waitFor gets one pass after
            // each page change.
            Host.waitFor(() -> true, 0);
        }
        return pager;
    }

    @Test
    public void theParkingCardPathPagesThroughItsSlidesAndCloses() throws Exception {
        Activity login = StartSteps.pickCountry(StartSteps.launchSplash(), "France");
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        TutorialActivity tutorial = (TutorialActivity) Host.follow(login);
        pageToEnd(tutorial, 2);
        StartSteps.click(tutorial, tutorial.getString(R.string.tutorial_selection_parking_card_text));

        Activity path = Host.follow(tutorial);
        assertTrue(path instanceof TutorialActivityM1);
        pageToEnd(path, 4);
        // Each Logon2Fragment the manager holds gets its close button clicked, which needs its
        // view to exist.
        for (Fragment slide : ((FragmentActivity) path).getSupportFragmentManager().getFragments()) {
            if (slide instanceof Logon2Fragment) {
                slide.getView().findViewById(R.id.tutorial_close_btn).performClick();
            }
        }
        // the closed path reports OK, and the tutorial ends with it
        StartSteps.returnResult(path, tutorial);
        assertTrue(tutorial.isFinishing());
    }
}
