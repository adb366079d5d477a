/*
 * Dialog button handler for the personal data edit screen that closes the dialog and then sends a
 * back press to the hosting activity.
 */
package group.flowbird.mpp.fragments.account.personalData;

import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

final class DismissAndGoBackDialogListener implements DialogInterface.OnClickListener {
    final PersonalDataEditFragment fragment;

    DismissAndGoBackDialogListener(PersonalDataEditFragment personalDataEditFragment) {
        this.fragment = personalDataEditFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // The null checks let the handler run when the dialog is absent or the fragment is
        // detached from its activity; either step is then skipped.
        ComponentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
