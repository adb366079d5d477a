/*
 * Runs a two-slide introduction built on the AppIntro pager: a card introduction slide, then a
 * slide leading on to registration. onCreate adds the slides and styles the pager, with the skip
 * and done buttons hidden. onKeyDown makes back step one slide to the left, and from the first
 * slide it finishes the activity.
 */
package group.flowbird.mpp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.paolorotolo.appintro.AppIntro;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.tutorial.ContinuteToRegistrationFragment;
import group.flowbird.mpp.fragments.tutorial.PCardIntroductionFragment;

public class TutorialActivityM2 extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PCardIntroductionFragment firstFragment = new PCardIntroductionFragment();
        ContinuteToRegistrationFragment secondFragment = new ContinuteToRegistrationFragment();

        // Order of addSlide calls sets the slide order, and so the index the back-key handling
        // steps through.
        addSlide(firstFragment);
        addSlide(secondFragment);
        showStatusBar(false);
        // Alpha 00 makes the separator fully transparent.
        setSeparatorColor(Color.parseColor("#00000000"));
        setIndicatorColor(Color.parseColor("#555555"), Color.parseColor("#8e8e8e"));

        // Hide Skip/Done button.
        showSkipButton(false);
        // No done button is shown, so leaving happens through back on the first slide.
        setProgressButtonEnabled(false);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment,newFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The pager is fetched by id each time back is pressed.
            ViewPager viewPager=(ViewPager)findViewById(R.id.view_pager);
            // On slide 1, back returns to slide 0. On slide 0, it finishes the activity.
            if (viewPager.getCurrentItem()==0) finish();
            else viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            // Back does not go on to super.onKeyDown.
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
