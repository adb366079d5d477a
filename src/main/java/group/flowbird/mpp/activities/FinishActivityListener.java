/*
 * DialogInterface click handler that ends the stored activity when any button is pressed, because
 * both the dialog and the button index passed to onClick are ignored.
 */
package group.flowbird.mpp.activities;

import android.content.DialogInterface;

/**
 * Dialog listener that finishes the credit card registration activity
 */
final class FinishActivityListener implements DialogInterface.OnClickListener {
    final CreditCardRegistrationActivity activity;

    FinishActivityListener(CreditCardRegistrationActivity creditCardRegistrationActivity) {
        this.activity = creditCardRegistrationActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
