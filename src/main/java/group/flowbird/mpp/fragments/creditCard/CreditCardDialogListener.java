package group.flowbird.mpp.fragments.creditCard;

import android.content.DialogInterface;

final class CreditCardDialogListener implements DialogInterface.OnClickListener {
    final CreditCardFragment fragment;

    CreditCardDialogListener(CreditCardFragment creditCardFragment, String message) {
        this.fragment = creditCardFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Closes the dialog, then ends the card screen through finishWithResult with the arguments
        // 0, null, 2, null.
        dialogInterface.dismiss();
        CreditCardFragment.finishWithResult(this.fragment, 0, null, 2, null);
    }
}
