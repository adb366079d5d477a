/*
 * Click handler for pcard registration. It reads the card number field, strips all whitespace and
 * passes the result to updateCustomerPaymentMean with the type string "pcard". It does nothing
 * unless the fragment has a context and the account repository has a current customer.
 */
package group.flowbird.mpp.fragments.creditCard;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import group.flowbird.mpp.model.customer.CustomerModel;

import kotlin.text.Regex;

final class PCardRegistrationSubmitListener implements View.OnClickListener {
    final PCardRegistrationFragment fragment;

    PCardRegistrationSubmitListener(PCardRegistrationFragment pCardRegistrationFragment) {
        this.fragment = pCardRegistrationFragment;
    }

    @Override
    public final void onClick(View view) {
        CustomerModel currentCustomer = this.fragment.getRepository().getAccountRepository().getCurrentCustomer();
        if (this.fragment.getContext() == null) return;
        if (currentCustomer == null) {
            return;
        }
        PCardRegistrationFragment registrationFragment = this.fragment;
        AppCompatEditText appCompatEditText = registrationFragment.getCardNumberEditText();
        CharSequence charSequence = appCompatEditText != null ? appCompatEditText.getText() : null;
        // For example, "1234 5678" becomes "12345678". A null field text becomes the string "null"
        // through String.valueOf, not an empty string.
        String cardNumber = new Regex("\\s+").replace(String.valueOf(charSequence), "");
        appCompatEditText = this.fragment.getCardNumberEditText();
        charSequence = appCompatEditText != null ? appCompatEditText.getText() : null;
        // The same field is read and stripped again for the third argument, so the first and third
        // arguments carry the same text.
        registrationFragment.updateCustomerPaymentMean(cardNumber, "pcard", new Regex("\\s+").replace(String.valueOf(charSequence), ""), null);
    }
}
