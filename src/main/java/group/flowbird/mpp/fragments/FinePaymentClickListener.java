/*
 * Routes a click on the fine payment button by customer category and by whether a payment method
 * is selected. Employee customers go straight to order confirmation, with the selected method's
 * uid or null when none is chosen. Other customers either start a payment with the selected method
 * or are sent to card registration.
 */
package group.flowbird.mpp.fragments;

import android.view.View;

import group.flowbird.mpp.enumeration.CustomerCategory;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.models.PaymentMethodModel;

final class FinePaymentClickListener implements View.OnClickListener {
    final FinePaymentFragment fragment;

    FinePaymentClickListener(FinePaymentFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View it) {
        PaymentMethodModel paymentMethod = this.fragment.getSelectedPaymentAccount();
        CustomerModel customer = this.fragment.getRepository().getAccountRepository().getCurrentCustomer();
        // A null current customer counts as not an employee, so it always takes the payment or
        // card-registration branch.
        int businessCustomer =customer !=null && customer.getCategory()== CustomerCategory.EMPLOYEE?1:0;
        if (paymentMethod != null) {
            if(businessCustomer==1){
                fragment.performOrderConfirmationCall(fragment.getOrderId(),paymentMethod.getUid());
            }else{
                this.fragment.startPaymentWithPotential3dSecurePayment(paymentMethod,this.fragment.isMissingTokenCardSelected());
            }
        } else {
            if(businessCustomer==1){
                fragment.performOrderConfirmationCall(fragment.getOrderId(),null);
            }else{
                this.fragment.proceedToRegisterCard();
            }
        }

    }
}
