/*
 * Holds the settings of one card payment provider taken from a PaymentServiceProvider. The
 * constructor copies the token creation and update form URLs and the certificate pinning flag
 * once, while the card list and the id are filled later through addCard and setId. Card codes
 * resolve to CardType values through PCardType, and the form is always submitted with POST. The
 * other hooks give fixed answers: no card selection, no special handling, no URL verification, no
 * query parsing and no expiry date formatting.
 */
package group.flowbird.mpp.model.card;

import android.content.Context;

import group.flowbird.mpp.enumeration.CardType;
import group.flowbird.mpp.enumeration.PCardType;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.mpp.reimpl.OurNameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PCardProvider extends AbstractPaymentProvider {

    /**
     * Not set by the constructor, so it stays null until setId is called.
     */
    private String id;
    private List<CardType> cards = new ArrayList<>();
    private List<OurNameValuePair> params = new ArrayList<>();
    private String creationFormUrl;
    private String updateFormUrl;
    private Boolean pinningActive;

    public PCardProvider(Context context, PaymentServiceProvider paymentServiceProvider) {
        super(context);
        this.creationFormUrl = paymentServiceProvider.getTokenCreationFormUrl();
        this.updateFormUrl = paymentServiceProvider.getTokenUpdateFormUrl();
        this.pinningActive = paymentServiceProvider.getCertificatePinningActive();
    }

    @Override
    public void addCard(String id) {
        // Adds whatever PCardType.valueOfCode yields for the code. Adding the same code twice adds
        // two entries, since the list allows duplicates.
        cards.add(PCardType.valueOfCode(id));
    }

    @Override
    public boolean certificatePinningActive() {
        // A missing flag in the provider data counts as pinning on: null gives true, and only an
        // explicit false turns pinning off.
        return pinningActive != null ? pinningActive : true;
    }

    @Override
    public String getExpiryDateFormated(String expiryDate) {
        return null;
    }

    @Override
    public CardType getCardTypeByKey(String id) {
        return PCardType.valueOfCode(id);
    }

    @Override
    public List<CardType> getCards() {
        // Returns the live list, so changes a caller makes to it show up in later calls and in
        // addCard results.
        return this.cards;
    }

    @Override
    public String getCreationFormUrl() {
        return this.creationFormUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public Collection<OurNameValuePair> getParams() {
        return params;
    }

    @Override
    public String getUpdateFormUrl() {
        return this.updateFormUrl;
    }

    @Override
    public CreditCardRegistrationFragment.HttpMethod getWord() {
        return CreditCardRegistrationFragment.HttpMethod.POST;
    }

    @Override
    public boolean hasCardSelection() {
        return false;
    }

    @Override
    public void init(Map<String, String> vendorData, boolean userLoggedIn, Context context) {
        //nothing to do
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public Map<String, String> parseQuery(String extractedData) {
        return null;
    }

    @Override
    public void setChosendCard(CardType chosenCard) {
        //nothing change in the behaviour because of the chosen card
    }

    @Override
    public boolean verifyUrl(String url) {
        return false;
    }

    @Override
    public void flush() {
        //nothing special to do
    }

    public void setId(String id) {
        this.id = id;
    }

}
