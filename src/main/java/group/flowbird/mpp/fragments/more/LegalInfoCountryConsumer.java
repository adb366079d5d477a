/*
 * RxJava consumer that, when a Country arrives, dismisses the legal info fragment's progress
 * dialog and stores the country's personal data policy, terms and legal reference links in that
 * fragment's fields.
 */
package group.flowbird.mpp.fragments.more;

import group.flowbird.mpp.model.pojo.Country;

import io.reactivex.functions.Consumer;

final class LegalInfoCountryConsumer implements Consumer<Country> {
    final LegalInfoFragment legalInfoFragment;

    @Override public void accept(Country country) {
        legalInfoFragment.hideProgressDialog();

        legalInfoFragment.pdpLink = country.getPersonalDataPolicy();
        legalInfoFragment.eulaLink = country.getTermAndConditions();
        legalInfoFragment.legalLink = country.getLegalReferencies();
    }

    LegalInfoCountryConsumer(LegalInfoFragment legalInfoFragment) {
        this.legalInfoFragment = legalInfoFragment;
    }
}
