/*
 * Handles an RxJava error by dropping the Throwable and still calling the fragment's
 * handleCustomerCreated with the held model, the same call CountryDataConsumer ends with. A
 * failure therefore ends like a success, with the model left unchanged.
 */
package group.flowbird.mpp.fragments.registration;

import group.flowbird.mpp.model.customer.CustomerModel;

import io.reactivex.functions.Consumer;

final class ModelErrorConsumer implements Consumer<Throwable> {
    final AbstractRegistrationFragment fragment;
    final CustomerModel model;

    @Override
    public final void accept(Throwable throwable) {
        fragment.handleCustomerCreated(model);
    }

    ModelErrorConsumer(AbstractRegistrationFragment fragment, CustomerModel model) {
        this.fragment = fragment;
        this.model = model;
    }
}
