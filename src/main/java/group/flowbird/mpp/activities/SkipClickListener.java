package group.flowbird.mpp.activities;

import android.view.View;

/**
 * OnClick listener for the skip button in ThankYouPrivate activity
 */
final class SkipClickListener implements View.OnClickListener {
    final ThankYouPrivateActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.onSkipButtonClicked();
    }

    SkipClickListener(ThankYouPrivateActivity thankYouPrivateActivity) {
        this.activity = thankYouPrivateActivity;
    }
}
