/*
 * Prepares the form fields for a hosted payment-token page that is sent by HTTP POST, either to
 * create a token or to update an existing one. The constructor copies keys, URLs, currency and the
 * pinning flag from a PaymentServiceProvider. init fills paramsByName from the current customer
 * and from cardData, then signs the fields listed in signed_field_names with HMAC-SHA256 and
 * Base64. flush resets the map and draws a new transaction UUID and reference number, so each
 * attempt gets fresh identifiers. isCardAddingSuccessfull then checks the returned URL for a
 * payment token.
 */
package group.flowbird.mpp.model.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.CardType;
import group.flowbird.mpp.enumeration.CyberSourceCardType;
import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.mpp.reimpl.OurNameValuePair;
import group.flowbird.mpp.translation.model.DynamicViewUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Regex;

public class CyberSourceProvider extends AbstractPaymentProvider {

    private static final long serialVersionUID = 3947042583208567365L;
    /**
     * Matches "id=", then one or two non-digit characters, "payment_token", then one or two more;
     * for example id="payment_token" matches through its two quotes.
     */
    private static final Regex paymentTokenRegex = new Regex("id=\\D{1,2}payment_token\\D{1,2}");

    private List<CardType> cardTypes;

    /**
     * Keyed by field name, so a later put replaces an earlier value; getParams returns the values
     * in HashMap order, while the signature follows signed_field_names instead.
     */
    private Map<String, OurNameValuePair> paramsByName;

    private String accessKey;
    private String profileId;
    /**
     * Set at construction and renewed only by flush, so repeated init calls between flushes send
     * the same transaction_uuid.
     */
    private String transactionUuid = UUID.randomUUID().toString();
    private String secretKey;
    private String providerId;
    private String currency;
    /**
     * Milliseconds since the epoch, taken at construction and again on each flush.
     */
    private String referenceNumber = String.valueOf(new Date().getTime());
    private String tokenCreationFormUrl;
    private String tokenUpdateFormUrl;
    private Boolean certificatePinningFlag;

    /**
     * providerId is not taken from psp here; it stays null until setId is called.
     */
    public CyberSourceProvider(Context ctx, PaymentServiceProvider psp) {
        super(ctx);

        cardTypes = new ArrayList<>();

        paramsByName = new HashMap<>();
        accessKey = psp.getAccessKey();
        profileId = psp.getProfileId();
        secretKey = psp.getSecretKey();
        tokenCreationFormUrl = psp.getTokenCreationFormUrl();
        tokenUpdateFormUrl = psp.getTokenUpdateFormUrl();
        currency = psp.getDefaultCurrency();
        certificatePinningFlag = psp.getCertificatePinningActive();
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean hasCardSelection() {
        return false;
    }

    @Override
    public void addCard(String cardName) {
        cardTypes.add(CyberSourceCardType.valueOfCode(cardName));
    }

    @Override
    public boolean certificatePinningActive() {
        // A null flag from the service provider means pinning is off.
        return certificatePinningFlag != null && certificatePinningFlag;
    }

    /**
     * Clearing the map and renewing both identifiers makes the next init build a request that
     * shares no values with the previous one.
     */
    @Override
    public void flush() {
        paramsByName.clear();
        transactionUuid = UUID.randomUUID().toString();
        referenceNumber = String.valueOf(new Date().getTime());
    }

    @Override
    public CardType getCardTypeByKey(String key) {
        return CyberSourceCardType.valueOfDisplayName(key);
    }

    @Override
    public List<CardType> getCards() {
        return cardTypes;
    }

    @Override
    public String getCreationFormUrl() {
        return tokenCreationFormUrl;
    }

    /**
     * Turns a month-dash-four-digit-year string into four-digit-year-dash-month; text that fails
     * to parse yields null after the stack trace is printed.
     */
    @Override
    public String getExpiryDateFormated(String expDate) {
        SimpleDateFormat sdfSource = new SimpleDateFormat("MM-yyyy");
        SimpleDateFormat sdfDest = new SimpleDateFormat("yyyy-MM");

        String returnValue;

        try {
            Date date = sdfSource.parse(expDate);
            returnValue = sdfDest.format(date);
        } catch (ParseException pe) {
            returnValue = null;
            pe.printStackTrace();
        }

        return returnValue;
    }

    @Override
    public String getId() {
        return providerId;
    }

    @Override
    public Collection<OurNameValuePair> getParams() {
        return paramsByName.values();
    }

    @Override
    public String getUpdateFormUrl() {
        return tokenUpdateFormUrl;
    }

    @Override
    public CreditCardRegistrationFragment.HttpMethod getWord() {
        return CreditCardRegistrationFragment.HttpMethod.POST;
    }

    /**
     * Needs a current customer with a non-null login, since the login is read without a null
     * check; throws the crypto exceptions if HmacSHA256 is unavailable or the key is rejected.
     */
    @Override
    public void init(Map<String, String> cardData, boolean initUpdate, Context ctx) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
        // Clearing first stops fields left from an earlier update call, such as payment_token or
        // allow_payment_token_update, from being sent with a create request.
        paramsByName.clear();

        String val = accessKey;
        paramsByName.put("access_key", new OurNameValuePair("access_key", val));
        val = profileId;
        paramsByName.put("profile_id", new OurNameValuePair("profile_id", val));
        val = transactionUuid;
        paramsByName.put("transaction_uuid", new OurNameValuePair("transaction_uuid", val));

        // Pinning Locale.US and UTC keeps the timestamp format and digits the same whatever the
        // device locale and time zone.
        SimpleDateFormat signedDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        signedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String signedDateTime = signedDateFormat.format(new Date(System.currentTimeMillis()));
        paramsByName.put("signed_date_time", new OurNameValuePair("signed_date_time", signedDateTime));

        val = DynamicViewUtils.getTranslatedText(ctx, R.string.general_locale_psp_cybersource, "en-us").toString();
        paramsByName.put("locale", new OurNameValuePair("locale", val));

        // Every name in signed_field_names must have an entry in paramsByName before signing, or
        // populateSignFields fails on a null lookup; the update list adds payment_token, and
        // allow_payment_token_update is sent unsigned.
        if (initUpdate) {
            paramsByName.put("transaction_type", new OurNameValuePair("transaction_type", "update_payment_token"));
            val = cardData.get("payment_token");
            paramsByName.put("payment_token", new OurNameValuePair("payment_token", val));
            paramsByName.put("signed_field_names", new OurNameValuePair("signed_field_names",
                    "access_key,profile_id,transaction_uuid,signed_field_names,unsigned_field_names,signed_date_time,locale,"
                            + "transaction_type,reference_number,currency,bill_to_forename,bill_to_surname,bill_to_email,"
                            + "bill_to_address_line1,bill_to_address_city,bill_to_address_state,bill_to_address_country,"
                            + "bill_to_address_postal_code,consumer_id,override_custom_receipt_page,override_custom_cancel_page,"
                            + "payment_token"));
            paramsByName.put("unsigned_field_names", new OurNameValuePair("unsigned_field_names", "allow_payment_token_update"));
            val = String.valueOf(true);
            paramsByName.put("allow_payment_token_update", new OurNameValuePair("allow_payment_token_update", val));
        }
        else {
            paramsByName.put("transaction_type", new OurNameValuePair("transaction_type", "create_payment_token"));
            paramsByName.put("signed_field_names", new OurNameValuePair("signed_field_names",
                    "access_key,profile_id,transaction_uuid,signed_field_names,unsigned_field_names,signed_date_time,locale,"
                            + "transaction_type,reference_number,currency,bill_to_forename,bill_to_surname,bill_to_email,"
                            + "bill_to_address_line1,bill_to_address_city,bill_to_address_state,bill_to_address_country,"
                            + "bill_to_address_postal_code,consumer_id,override_custom_receipt_page,override_custom_cancel_page"));
            // Create requests send no unsigned fields, but the key is still put because
            // signed_field_names lists unsigned_field_names.
            paramsByName.put("unsigned_field_names", new OurNameValuePair("unsigned_field_names", ""));
        }

        val = referenceNumber;
        paramsByName.put("reference_number", new OurNameValuePair("reference_number", val));

        val = currency;
        paramsByName.put("currency", new OurNameValuePair("currency", val));

        // Empty customer fields are replaced by fixed defaults, so every bill_to field has a value
        // when it is signed.
        val = TextUtils.isEmpty(customer.getLastName()) ? "noreal" : customer.getLastName();
        paramsByName.put("bill_to_forename", new OurNameValuePair("bill_to_forename", val));

        val = TextUtils.isEmpty(customer.getFirstName()) ? "name" : customer.getFirstName();
        paramsByName.put("bill_to_surname", new OurNameValuePair("bill_to_surname", val));

        // When email visibility is disabled, a fixed placeholder address is sent instead of the
        // customer's email.
        val = getUiParams().isEmailVisibilityEnabled() ? customer.getEmail() : "emailNotRequired@mail.com";
        paramsByName.put("bill_to_email", new OurNameValuePair("bill_to_email", val));

        // Street number and street are joined with no separator, so "12" and "Main St" give
        // "12Main St"; the default is used only when both are empty.
        val = TextUtils.isEmpty(customer.getStreetNumber()) && TextUtils.isEmpty(customer.getStreet()) ? "1295 Charleston Rd" : customer.getStreetNumber() + customer.getStreet();
        paramsByName.put("bill_to_address_line1", new OurNameValuePair("bill_to_address_line1", val));

        val = TextUtils.isEmpty(customer.getCityOfResidence()) ? "Mountain View" : customer.getCityOfResidence();
        paramsByName.put("bill_to_address_city", new OurNameValuePair("bill_to_address_city", val));

        // Both UNKNOWN and null states fall back to the default; any other state is sent as its
        // two-letter abbreviation.
        val = customer.getStateOfResidence() != USState.UNKNOWN && customer.getStateOfResidence() != null ? customer.getStateOfResidence().getTwoLettersAbbreviation() : "CA";
        paramsByName.put("bill_to_address_state", new OurNameValuePair("bill_to_address_state", val));

        val = TextUtils.isEmpty(customer.getCountryOfResidence()) ? "US" : customer.getCountryOfResidence();
        paramsByName.put("bill_to_address_country", new OurNameValuePair("bill_to_address_country", val));

        val = TextUtils.isEmpty(customer.getPostalCode()) ? "94043" : customer.getPostalCode();
        paramsByName.put("bill_to_address_postal_code", new OurNameValuePair("bill_to_address_postal_code", val));

        // Logins longer than CONSUMER_ID_MAX_LENGTH are cut to their first CONSUMER_ID_MAX_LENGTH
        // characters; shorter logins are sent unchanged.
        val = customer.getLogin().length() > Constants.CONSUMER_ID_MAX_LENGTH ? customer.getLogin().substring(0, Constants.CONSUMER_ID_MAX_LENGTH) : customer.getLogin();
        paramsByName.put("consumer_id", new OurNameValuePair("consumer_id", val));

        val = cardData.get("acceptUrl");
        paramsByName.put("override_custom_receipt_page", new OurNameValuePair("override_custom_receipt_page", val));

        val = cardData.get("errorUrl");
        paramsByName.put("override_custom_cancel_page", new OurNameValuePair("override_custom_cancel_page", val));

        // Signing must come after every signed field is put; the signature field itself is not in
        // signed_field_names, so adding it afterwards does not change the signed data.
        String dataToSign = populateSignFields(paramsByName);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] secretKeyBytes = secretKey.getBytes();
        Mac hmacSha256 = null;
        // This local secretKey shadows the field of the same name; from here on the name refers to
        // the key spec.
        SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, "HmacSHA256");

        hmacSha256 = Mac.getInstance("HmacSHA256");
        hmacSha256.init(secretKey);
        final byte[] encrypted = hmacSha256.doFinal(dataToSign.getBytes(StandardCharsets.UTF_8));

        // NO_WRAP keeps the signature on one line with no line breaks inside the form value.
        val = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        paramsByName.put("signature", new OurNameValuePair("signature", val));

        initUrls(ctx);
    }

    /**
     * Treats a non-empty URL containing the payment_token id pattern as a completed card
     * registration.
     */
    @Override
    public boolean isCardAddingSuccessfull(String url) {
        return !TextUtils.isEmpty(url) && paymentTokenRegex.containsMatchIn(url);
    }

    @Override
    public Map<String, String> parseQuery(String url) {
        return null;
    }

    // Joins "name=value" of every signed field, in the order of signed_field_names, separated by commas
    protected String populateSignFields(Map<String, OurNameValuePair> params) {
        // Reads the key list from the paramsByName field, not from params; init passes
        // paramsByName, so both are the same map there. The list includes signed_field_names
        // itself, so its own value is part of the signed data.
        String[] keys = String.valueOf(paramsByName.get("signed_field_names").getValue()).split(",");

        List<String> listToEncode = new ArrayList<>();
        String message;
        for (String key : keys) {
            // A name in the list with no map entry makes params.get return null and throws here.
            message = key + "=" + params.get(key).getValue();
            listToEncode.add(message);
        }

        // Joins the pairs with commas and no trailing comma, for example
        // "access_key=a,profile_id=b".
        StringBuilder concat = new StringBuilder();
        Iterator<String> iter = listToEncode.iterator();
        while (iter.hasNext()) {
            concat.append(iter.next());
            if (iter.hasNext()) {
                concat.append(",");
            }
        }

        return concat.toString();
    }

    @Override
    public void setChosendCard(CardType card) {

    }

    public void setId(String id) {
        providerId = id;
    }

    /**
     * The checks are case-sensitive: the URL must contain "cybersource" and either "/checkout" or
     * "/review".
     */
    @Override
    public boolean verifyUrl(String url) {
        return url.contains("cybersource") && (url.contains("/checkout") || url.contains("/review"));
    }
}
