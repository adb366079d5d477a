/*
 * A click listener that turns a customer's reminders on or off through a NoTitleActivity, chosen
 * by action code, and then dismisses the alert dialog. The dialog, activity and customer are held
 * as Object and cast at click time, so they must be an AlertDialog, a NoTitleActivity and a
 * CustomerModel.
 */
package group.flowbird.mpp.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import group.flowbird.mpp.model.customer.CustomerModel;

public final class CustomerReminderClickListener implements android.view.View.OnClickListener {
    // 0 enables the customer reminders, 1 disables them
    public final int action;
    public final Object dialog;
    public final Object activity;
    public final Object customer;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((NoTitleActivity) activity).updateCustomerReminders((CustomerModel) customer, true);
                ((AlertDialog) dialog).dismiss();
                return;
            case 1:
                ((NoTitleActivity) activity).updateCustomerReminders((CustomerModel) customer, false);
                ((AlertDialog) dialog).dismiss();
                return;
            default:
                // An action code other than 0 or 1 throws a NullPointerException when clicked.
                throw null;
        }
    }

    /**
     * Arguments in order: action code, dialog, activity, customer.
     */
    public CustomerReminderClickListener(int i, Object obj, Object noTitleActivity, Object customerModel) {
        this.action = i;
        this.dialog = obj;
        this.activity = noTitleActivity;
        this.customer = customerModel;
    }
}
