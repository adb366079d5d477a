/*
 * RxJava consumer that, on receiving a Country, hides the static list fragment's progress dialog
 * and then copies the country's personal data policy and terms URLs into that fragment's fields.
 */
package group.flowbird.mpp.fragments.more;

import group.flowbird.mpp.model.pojo.Country;

import io.reactivex.functions.Consumer;

final class MoreStaticListCountryConsumer implements Consumer<Country> {
    final MoreStaticListFragment moreStaticListFragment;

    @Override public void accept(Country country) {
        moreStaticListFragment.hideProgressDialog();

        moreStaticListFragment.personalDataPolicyUrl = country.getPersonalDataPolicy();
        moreStaticListFragment.eulaUrl = country.getTermAndConditions();
    }

    MoreStaticListCountryConsumer(MoreStaticListFragment moreStaticListFragment) {
        this.moreStaticListFragment = moreStaticListFragment;
    }
}
