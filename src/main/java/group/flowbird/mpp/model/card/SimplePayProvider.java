/*
 * Prepares the parameters for creating a card registration token with a payment service. The
 * constructor copies the token URL, channel, access token and pinning flag from a
 * PaymentServiceProvider. init then combines these with the current customer's profile into the
 * tokenParams map. The same token URL serves both creation and update, the form is sent with POST,
 * and expiry dates pass through unchanged. Card codes resolve through SimplePayCardType, and the
 * remaining hooks give fixed answers.
 */
package group.flowbird.mpp.model.card;

import android.content.Context;
import android.text.TextUtils;

import group.flowbird.mpp.enumeration.CardType;
import group.flowbird.mpp.enumeration.SimplePayCardType;
import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.mpp.reimpl.OurNameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimplePayProvider extends AbstractPaymentProvider {

    /**
     * These are the map keys under which the access token and the channel value are stored in
     * tokenParams.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String TRANSACTION_CHANNEL = "entityId";

    /**
     * Because this constant is true, createRegistration is always sent as the string "true".
     */
    private static final Boolean TRUE_VALUE = Boolean.TRUE;

    private String id;
    private List<CardType> cards = new ArrayList<>();
    private List<OurNameValuePair> params = new ArrayList<>();
    /**
     * Empty until init runs and rebuilt by each init call. getTokenParams exposes the live map
     * itself.
     */
    private Map<String, String> tokenParams = new HashMap<>();

    private String tokenOppUrl;
    private String channel;
    private String accessTokenValue;
    private Boolean pinningActive;

    public SimplePayProvider(Context context, PaymentServiceProvider paymentServiceProvider) {
        super(context);
        this.tokenOppUrl = paymentServiceProvider.getTokenOppUrl();
        this.channel = paymentServiceProvider.getChannel();
        this.accessTokenValue = paymentServiceProvider.getAccessToken();
        this.pinningActive = paymentServiceProvider.getCertificatePinningActive();
    }

    @Override
    public void addCard(String id) {
        cards.add(SimplePayCardType.valueOfCode(id));
    }

    @Override
    public boolean certificatePinningActive() {
        // A null pinning flag counts as active, and only an explicit false disables pinning.
        return pinningActive != null ? pinningActive : true;
    }

    @Override
    public String getExpiryDateFormated(String expiryDate) {
        return expiryDate;
    }

    @Override
    public CardType getCardTypeByKey(String id) {
        return SimplePayCardType.valueOfCode(id);
    }

    @Override
    public List<CardType> getCards() {
        return this.cards;
    }

    @Override
    public String getCreationFormUrl() {
        // Creation and update both target the same token URL.
        return this.tokenOppUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public Collection<OurNameValuePair> getParams() {
        return params;
    }

    public Map<String, String> getTokenParams() {
        return tokenParams;
    }

    @Override
    public String getUpdateFormUrl() {
        return this.tokenOppUrl;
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
        // Clearing first stops values of an earlier run from lingering. For example, if the
        // profile has since lost its email, no stale customer.email stays in the map.
        this.tokenParams.clear();
        tokenParams.put(TRANSACTION_CHANNEL, this.channel);
        tokenParams.put(ACCESS_TOKEN, this.accessTokenValue);
        tokenParams.put("createRegistration", TRUE_VALUE ? "true" : "false");

        // Without a current customer, only the channel, access token and createRegistration
        // entries are present. vendorData, userLoggedIn and context are never read.
        final CustomerModel customer =
                this.getRepository().getAccountRepository().getCurrentCustomer();
        if (null != customer) {
            // Each profile field is added only when it is non-empty, so a blank value leaves its
            // key out rather than sending an empty string.
            if (!TextUtils.isEmpty(customer.getFirstName())) {
                tokenParams.put("customer.givenName", customer.getFirstName());
            }
            if (!TextUtils.isEmpty(customer.getLastName())) {
                tokenParams.put("customer.surname", customer.getLastName());
            }
            if (!TextUtils.isEmpty(customer.getStreetNumber())) {
                tokenParams.put("billing.street1", customer.getStreetNumber());
            }
            if (!TextUtils.isEmpty(customer.getPostalCode())) {
                tokenParams.put("billing.postcode", customer.getPostalCode());
            }
            if (!TextUtils.isEmpty(customer.getCityOfResidence())) {
                tokenParams.put("billing.city", customer.getCityOfResidence());
            }
            // Unlike the other fields, billing.state is always present. A null or UNKNOWN state
            // yields "", and any other state yields its two-letter abbreviation.
            tokenParams.put("billing.state",
                    customer.getStateOfResidence() != USState.UNKNOWN && customer.getStateOfResidence() != null ?
                            customer.getStateOfResidence().getTwoLettersAbbreviation() : "");
            if (!TextUtils.isEmpty(customer.getCountryOfResidence())) {
                tokenParams.put("billing.country", customer.getCountryOfResidence());
            }
            if (!TextUtils.isEmpty(customer.getEmail())) {
                tokenParams.put("customer.email", customer.getEmail());
            }
        }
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

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void flush() {
        //do nothing special here
    }

}
