/*
 * Two-slide tutorial built on the AppIntro library, with an introduction slide followed by an
 * options slide. The status bar, skip button and progress buttons are all hidden. The back key
 * steps to the previous slide and closes the tutorial from the first one. A child activity
 * returning OK for CLOSE_TUTORIAL_CODE also closes it.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.paolorotolo.appintro.AppIntro;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.tutorial.AppIntroductionFragment;
import group.flowbird.mpp.fragments.tutorial.OptionsFragment;

public class TutorialActivity extends AppIntro {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; an OK result for request code CLOSE_TUTORIAL_CODE then closes the
        // tutorial.
        if (resultCode == RESULT_OK && requestCode == Constants.RequestCode.CLOSE_TUTORIAL_CODE) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppIntroductionFragment introduction = new AppIntroductionFragment();


        OptionsFragment options = new OptionsFragment();

        //Add the slide to your AppIntro instance.
        addSlide(introduction);
        // Slides appear in the order they are added, so the introduction comes before the options.
        addSlide(options);

        showStatusBar(false);

        // The separator colour has zero alpha, which makes it invisible.
        setSeparatorColor(Color.parseColor("#00000000"));
        // The first colour marks the current slide's indicator and the second marks the others.
        setIndicatorColor(Color.parseColor("#555555"), Color.parseColor("#8e8e8e"));

        showSkipButton(false);
        // With the skip and progress buttons off, moving between slides is left to swiping, the
        // back key and the slides themselves.
        setProgressButtonEnabled(false);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here and false is returned. From slide 0 the tutorial
        // finishes; from slide 1 it moves to slide 0. Other keys go to the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewPager pager = (ViewPager) this.findViewById(R.id.view_pager);
            if (pager.getCurrentItem() == 0) {
                this.finish();
            } else {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

}
