/*
 * Click handler that opens the fragment's add-payment-method flow, passing the e-purse's top-up
 * methods and the tokenization suggestion from the current top-up order. It does nothing if the
 * method list or the order data is still null.
 */
package group.flowbird.mpp.epurse.details;

import android.view.View;

import group.flowbird.mpp.epurse.topUp.models.Orders;
import group.flowbird.mpp.model.customer.PaymentMethod;

import java.util.List;

final class AddPaymentMethodClickListener implements View.OnClickListener {
    final AutoTopUpFragment fragment;

    @Override
    public final void onClick(View view) {
        List<PaymentMethod> topUpMethods = fragment.getEPurse().getTopUpMethods();
        if (topUpMethods != null) {
            Orders orders = fragment.getTopUpOrderData();
            if (orders != null) {
                fragment.onAddPaymentMethodClick(topUpMethods, orders.getTopUpOrderResponse().getSuggestTokenization(), true);
            }
        }
    }

    AddPaymentMethodClickListener(AutoTopUpFragment fragment) {
        this.fragment = fragment;
    }
}
