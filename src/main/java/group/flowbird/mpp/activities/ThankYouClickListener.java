/*
 * One listener class serves several buttons: the type code picks the action on target, which must
 * be a ThankYouPrivateActivity or the cast fails.
 */
package group.flowbird.mpp.activities;

import android.view.View;

/**
 * Click listener shared by the ThankYouPrivateActivity buttons; the type selects the action.
 */
public final class ThankYouClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ThankYouClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 tracks the card adding, then opens card registration; 1 moves to the next step; 2
        // opens the main activity. Any other code throws a NullPointerException through throw
        // null.
        switch(this.type) {
            case 0:
                ((ThankYouPrivateActivity)this.target).trackCreditCardAdding();
                ((ThankYouPrivateActivity)this.target).openCardRegistration();
                break;
            case 1:
                ((ThankYouPrivateActivity)this.target).onNextStepButtonClicked();
                break;
            case 2:
                ThankYouPrivateActivity activity = (ThankYouPrivateActivity)this.target;
                activity.openMainActivity();
                break;
            default:
                throw null;
        }

    }
}
