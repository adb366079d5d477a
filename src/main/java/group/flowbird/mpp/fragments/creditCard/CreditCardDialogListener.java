package group.flowbird.mpp.fragments.creditCard;

import android.content.DialogInterface;

final class CreditCardDialogListener implements DialogInterface.OnClickListener {
    final CreditCardFragment fragment;

    CreditCardDialogListener(CreditCardFragment creditCardFragment, String message) {
        this.fragment = creditCardFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog, then ends the card screen through finishWithResult with result code 0
        // and no intent.
        dialogInterface.dismiss();
        this.fragment.finishWithResult(0, null);
    }
}
