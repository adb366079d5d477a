/*
 * Copies an emitted Country's data into the held CustomerModel with setCountryData, then passes
 * that model to the fragment's handleCustomerCreated. The fragment and the model are fixed at
 * construction, so each instance serves one customer.
 */
package group.flowbird.mpp.fragments.registration;

import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.Country;

import io.reactivex.functions.Consumer;

final class CountryDataConsumer implements Consumer<Country> {
    final AbstractRegistrationFragment fragment;
    final CustomerModel model;

    @Override
    public final void accept(Country country) {
        // A null country skips the copy, but the model is still handed to the fragment, so
        // creation handling goes ahead either way.
        if (country != null) {
            this.model.setCountryData(country);
        }
        fragment.handleCustomerCreated(model);
    }

    CountryDataConsumer(AbstractRegistrationFragment fragment, CustomerModel model) {
        this.fragment = fragment;
        this.model = model;
    }
}
