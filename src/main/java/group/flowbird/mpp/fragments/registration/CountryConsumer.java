/*
 * Stores each Country emitted to this RxJava Consumer in the given registration fragment's country
 * field. A later emission overwrites the earlier one.
 */
package group.flowbird.mpp.fragments.registration;

import group.flowbird.mpp.model.pojo.Country;

import io.reactivex.functions.Consumer;

final class CountryConsumer implements Consumer<Country> {
    final AbstractRegistrationFragment fragment;

    @Override
    public final void accept(Country country) {
        fragment.country = country;
    }

    CountryConsumer(AbstractRegistrationFragment fragment) {
        this.fragment = fragment;
    }
}
