/*
 * Click handler that asks the fragment to open the choose-payment-method flow, using the
 * tokenization suggestion from the current top-up order; it does nothing while the order data is
 * null.
 */
package group.flowbird.mpp.epurse.details;

import android.view.View;
import android.widget.LinearLayout;

import group.flowbird.mpp.epurse.topUp.models.Orders;

import java.util.List;

final class ChoosePaymentMethodOrderClickListener implements View.OnClickListener {
    final List topUpMethods;
    final LinearLayout layout;
    final AutoTopUpFragment fragment;

    @Override
    public final void onClick(View view) {
        Orders orders = fragment.getTopUpOrderData();
        if (orders != null) {
            // The method list is the one given at construction, not one read from the e-purse at
            // click time.
            fragment.onChoosePaymentMethodClick(topUpMethods, orders.getTopUpOrderResponse().getSuggestTokenization(), true);
        }
    }

    ChoosePaymentMethodOrderClickListener(List topUpMethods, LinearLayout layout, AutoTopUpFragment fragment) {
        this.topUpMethods = topUpMethods;
        this.layout = layout;
        this.fragment = fragment;
    }
}
