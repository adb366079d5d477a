/*
 * Runnable version of the choose-payment-method action: when run, it reads the e-purse's current
 * top-up methods and, if order data is loaded, passes them with the order's tokenization
 * suggestion to the fragment.
 */
package group.flowbird.mpp.epurse.details;

import group.flowbird.mpp.epurse.topUp.models.Orders;

final class ChoosePaymentMethodRunnable implements Runnable {
    final AutoTopUpFragment fragment;

    @Override
    public final void run() {
        Orders orders = fragment.getTopUpOrderData();
        if (orders != null) {
            fragment.onChoosePaymentMethodClick(fragment.getEPurse().getTopUpMethods(), orders.getTopUpOrderResponse().getSuggestTokenization(), true);
        }
    }

    ChoosePaymentMethodRunnable(AutoTopUpFragment fragment) {
        this.fragment = fragment;
    }
}
