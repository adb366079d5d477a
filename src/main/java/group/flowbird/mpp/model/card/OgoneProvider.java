/*
 * Builds the GET query fields for a hosted alias page and signs them with a SHA-1 digest over the
 * sorted, non-empty fields, each one followed by the SHA-IN key. The constructor copies the
 * merchant id, key, URLs and pinning flag from a PaymentServiceProvider. setChosendCard must be
 * called before init, because init reads the chosen card's code. After the redirect, parseQuery
 * turns the alias, card number, brand and expiry from the returned URL into a map with fixed keys.
 */
package group.flowbird.mpp.model.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import group.flowbird.mpp.R;
import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.enumeration.CardType;
import group.flowbird.mpp.enumeration.OgoneCreditCardType;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider;
import group.flowbird.mpp.reimpl.OurNameValuePair;
import group.flowbird.mpp.utils.BkLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OgoneProvider extends AbstractPaymentProvider
{
    public static final String ACCEPT_URL_3DSECURE = "http://redirect.example/payment/cc3dsecure/accept/%s/europe";

    public static final String DECLINE_URL_3DSECURE = "http://redirect.example/payment/cc3dsecure/decline/%s/europe";

    public static final String EXCEPTION_URL_3DSECURE = "http://redirect.example/payment/cc3dsecure/exception/%s/europe";

    private static final long serialVersionUID = -8844488174157381744L;

    private List<CardType> cardTypes;

    /**
     * A list rather than a map, so a repeated name would be sent twice; init and flush clear it
     * before adding pairs again.
     */
    private List<OurNameValuePair> params;

    private CardType chosenCardType;

    private String merchantId;

    private String shaInKey;

    private String providerId;

    private String tokenCreationFormUrl;

    private String tokenUpdateFormUrl;

    private Boolean certificatePinningFlag;

    public OgoneProvider(Context ctx, PaymentServiceProvider ogone) {
        super(ctx);
        cardTypes = new ArrayList<CardType>();
        params = new ArrayList<OurNameValuePair>();
        // The constructor and flush() add Alias.StorePermanently=Y. init clears the list and adds
        // the pair again.
        params.add(new OurNameValuePair("Alias.StorePermanently", "Y"));
        providerId = ogone.getName();
        tokenCreationFormUrl = ogone.getTokenCreationFormUrl();
        tokenUpdateFormUrl = ogone.getTokenUpdateFormUrl();
        merchantId = ogone.getMerchantId();
        shaInKey = ogone.getShaInKey();
        certificatePinningFlag = ogone.getCertificatePinningActive();
    }

    @Override
    public void addCard(String cardName)
    {
        OgoneCreditCardType type = OgoneCreditCardType.valueOfCode(cardName);
        cardTypes.add(type);
    }

    @Override
    public boolean certificatePinningActive() {
        // A null flag means pinning is on.
        return certificatePinningFlag == null ? true : certificatePinningFlag;
    }

    @Override
    public void flush()
    {
        params.clear();
        params.add(new OurNameValuePair("Alias.StorePermanently", "Y"));
    }

    @Override
    public CardType getCardTypeByKey(String key)
    {
        return OgoneCreditCardType.valueOfName(key);
    }

    @Override
    public List<CardType> getCards()
    {
        return cardTypes;
    }

    @Override
    public String getCreationFormUrl()
    {
        return tokenCreationFormUrl;
    }

    @Override
    public String getExpiryDateFormated(String expDate)
    {
        // Turns a two-digit month plus two-digit year string into four-digit-year-dash-month;
        // SimpleDateFormat places a two-digit year within 80 years before and 20 years after the
        // current date, and text that fails to parse yields null.
        SimpleDateFormat sdfSource = new SimpleDateFormat("MMyy");
        SimpleDateFormat sdfDest = new SimpleDateFormat("yyyy-MM");

        String returnValue;

        try
        {
            Date date = sdfSource.parse(expDate);
            returnValue = sdfDest.format(date);
        }
        catch (ParseException pe)
        {
            returnValue = null;
            pe.printStackTrace();
        }

        return returnValue;
    }

    @Override
    public String getId()
    {
        return providerId;
    }

    @Override
    public Collection<OurNameValuePair> getParams()
    {
        return params;
    }

    @Override
    public String getUpdateFormUrl()
    {
        return tokenUpdateFormUrl;
    }

    @Override
    public CreditCardRegistrationFragment.HttpMethod getWord()
    {
        return CreditCardRegistrationFragment.HttpMethod.GET;
    }

    @Override
    public void init(Map<String, String> cardData, boolean initUpdate, Context ctx)
    {
        String token = null;
        MessageDigest md = null;

        params.clear();
        params.add(new OurNameValuePair("Alias.StorePermanently", "Y"));
        params.add(new OurNameValuePair("Account.PSPID", merchantId));
        // A token in cardData is reused as the alias; with none, a new one is made from the MD5 of
        // the customer login followed by the current date text.
        token = cardData.get("token");

        if (token == null)
        {
            CustomerModel customer = getRepository().getAccountRepository().getCurrentCustomer();
            // With no current customer the digest input starts with an empty string instead of a
            // login.
            String unencryptedToken = (customer != null ? customer.getLogin() : "") + new Date().toString();

            try
            {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(unencryptedToken.getBytes());
                StringBuffer aliasHex = new StringBuffer();

                for (int i = 0; i < md5.length; i++)
                    aliasHex.append(Integer.toHexString((md5[i] & 0xFF) | 0x100).substring(1, 3));

                token = aliasHex.toString();
            }
            catch (NoSuchAlgorithmException nsae)
            {
            }
        }

        params.add(new OurNameValuePair("Alias.AliasId", token));
        // Milliseconds since the epoch, so each init call produces a new order id.
        params.add(new OurNameValuePair("Alias.OrderId", String.valueOf(new Date().getTime())));
        params.add(new OurNameValuePair("Card.Brand", chosenCardType.getCode()));
        params.add(new OurNameValuePair("Layout.Language", ctx.getString(R.string.general_locale_psp_ogone)));
        params.add(new OurNameValuePair("Parameters.AcceptUrl", cardData.get("acceptUrl")));
        params.add(new OurNameValuePair("Parameters.ExceptionUrl", cardData.get("errorUrl")));

        // The SHA-IN signature is computed over the non-empty parameters sorted by name
        Collections.sort(params, (pair1, pair2) -> pair1.getName().compareTo(pair2.getName()));
        // Produces NAME=value followed by the key for each pair, with names uppercased after
        // sorting, for example "ACCOUNT.PSPID=" plus the merchant id plus the key, then
        // "ALIAS.ALIASID=...".
        StringBuilder sb = new StringBuilder();

        for (OurNameValuePair pair : params) {
            // Null or empty values are left out of the digest but stay in params and are still
            // sent.
            if (TextUtils.isEmpty(pair.getValue()))
                continue;

            sb.append(pair.getName().toUpperCase()).append('=').append(pair.getValue()).append(shaInKey);
        }

        // If SHA-1 is missing, the lookup is logged and reported, and no ShaSignature.ShaSign pair
        // is added.
        try {
            md = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException nsae) {
            BkLog.d("Ogone Provider", "This device has no encryption ?");
            CrashlyticsManager.report("No SHA-1 at disposal on this device ?");
        }
        finally {
            if (md != null) {
                // The digest input is encoded with String.getBytes(), the platform default
                // charset.
                byte[] sha1hash = md.digest(sb.toString().getBytes());
                sb = new StringBuilder();

                for (byte b : sha1hash)
                    sb.append(String.format("%02X", b));

                String s = sb.toString();
                // The signature is appended after sorting, so it ends up last in the list.
                params.add(new OurNameValuePair("ShaSignature.ShaSign", s));
            }
        }
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public boolean verifyUrl(String url)
    {
        return false;
    }

    @Override
    public Map<String, String> parseQuery(String url)
    {
        Map<String, String> parameters = new HashMap<>();
        Uri uri = Uri.parse(url);

        String paymentToken = uri.getQueryParameter("Alias");
        String cardNumber = uri.getQueryParameter("CardNo");
        String cardType = uri.getQueryParameter("Brand");
        String expiryDate = uri.getQueryParameter("ED");

        if (!TextUtils.isEmpty(paymentToken)) {
            parameters.put("payment_token", paymentToken);
        }

        if (!TextUtils.isEmpty(cardNumber)) {
            parameters.put("card_number", cardNumber);
        }

        if (!TextUtils.isEmpty(cardType)) {
            parameters.put("card_type", cardType);
        }

        if (!TextUtils.isEmpty(expiryDate)) {
            parameters.put("expiryDate", expiryDate);
        }

        return parameters;
    }

    @Override
    public void setChosendCard(CardType card)
    {
        chosenCardType = card;
    }

    public void setId(String id)
    {
        providerId = id;
    }

    @Override
    public boolean hasCardSelection() {
        return true;
    }
}
