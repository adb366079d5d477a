/*
 * Receives selected payment method items from an RxJava stream and forwards each one to the top-up
 * fragment for display.
 */
package group.flowbird.mpp.epurse.topUp;

import group.flowbird.mpp.models.PaymentMethodModel;

import io.reactivex.functions.Consumer;

final class PaymentMethodConsumer<T> implements Consumer {
    final EPurseTopUpFragment fragment;

    @Override
    public void accept(Object item) {
        PaymentMethodModel method = (PaymentMethodModel)item;
        // A null context means the fragment is not attached, so the update is skipped.
        if (this.fragment.getContext() != null) {
            this.fragment.showSelectedPaymentMethod(method);
        }

    }

    PaymentMethodConsumer(EPurseTopUpFragment fragment) {
        this.fragment = fragment;
    }
}
