/*
 * Runs a four-slide introduction built on the AppIntro pager: a logon slide, a parking slide, a
 * payment slide and a second logon slide, in that order. onCreate adds the slides and styles the
 * pager, with the skip and done buttons hidden. With no buttons, the user leaves by swiping or
 * with back. onKeyDown turns the back key into one step back through the slides, and it closes the
 * activity from the first slide.
 */
package group.flowbird.mpp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.paolorotolo.appintro.AppIntro;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.tutorial.Logon2Fragment;
import group.flowbird.mpp.fragments.tutorial.LogonFragment;
import group.flowbird.mpp.fragments.tutorial.ParkingFragment;
import group.flowbird.mpp.fragments.tutorial.PaymentFragment;

public class TutorialActivityM1 extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogonFragment firstFragment = new LogonFragment();
        ParkingFragment secondFragment = new ParkingFragment();
        PaymentFragment thirdFragment = new PaymentFragment();
        Logon2Fragment fourthFragment = new Logon2Fragment();

        // Slides appear in the order they are added, so this order is the swipe order and the
        // index the back key walks through.
        addSlide(firstFragment);
        addSlide(secondFragment);
        addSlide(thirdFragment);
        addSlide(fourthFragment);
        showStatusBar(false);
        // Eight zero hex digits give an alpha of zero, a fully transparent separator, so no line
        // shows above the bottom bar.
        setSeparatorColor(Color.parseColor("#00000000"));
        setIndicatorColor(Color.parseColor("#555555"), Color.parseColor("#8e8e8e"));

        // Hide Skip/Done button.
        showSkipButton(false);
        // With the progress buttons off, the user can leave only by swiping or with the back key.
        setProgressButtonEnabled(false);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Only delegates to the base class. With both buttons hidden, the user has no skip or done
        // button to press.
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
            // The pager is looked up by the library layout's id on each key press rather than kept
            // in a field.
            ViewPager viewPager=(ViewPager)findViewById(R.id.view_pager);
            // From slide 0, back closes the tutorial. From slide 3, it moves to slide 2.
            if (viewPager.getCurrentItem()==0) finish();
            else viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            // Back is handled fully here and never reaches super.onKeyDown.
            return false;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
