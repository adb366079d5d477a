/*
 * Declares what a card payment provider supplies for card registration: the card types it offers,
 * the form URLs and HTTP method used to create or update a token, and the parameters sent with
 * them. It also has hooks for initialising with vendor data, checking URLs, parsing returned
 * queries, intercepting WebView requests and clearing state. It extends Serializable, so
 * implementing classes are serialised as a whole.
 */
package group.flowbird.mpp.model.card;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import group.flowbird.mpp.enumeration.CardType;
import group.flowbird.mpp.fragments.creditCard.CreditCardRegistrationFragment;
import group.flowbird.mpp.payments.DataProcessJSI;
import group.flowbird.mpp.reimpl.OurNameValuePair;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public interface PaymentProvider extends Serializable {

    /**
     * SUBSCRIPTION_ID_KEY and TOKEN_KEY hold the same string, so both name one and the same map
     * key.
     */
    String SUBSCRIPTION_ID_KEY = "payment_token";
    String CARD_TYPE_KEY = "card_type";
    String CARD_NUMBER_KEY = "card_number";

    String TOKEN_KEY = "payment_token";
    String EXPIRY_DATE_KEY = "expiryDate";

    String TOKEN = "token";

    String ERROR_URL = "errorUrl";
    String ACCEPT_URL = "acceptUrl";

    void addCard(String key);

    boolean certificatePinningActive();

    boolean isCardAddingSuccessfull(String value);

    String getExpiryDateFormated(String value);

    CardType getCardTypeByKey(String value);

    List<CardType> getCards();

    String getCreationFormUrl();

    String getErrorUrl();

    String getId();

    Collection<OurNameValuePair> getParams();

    String getSuccessUrl();

    String getUpdateFormUrl();

    CreditCardRegistrationFragment.HttpMethod getWord();

    boolean hasCardSelection();

    /**
     * PCardProvider and SimplePayProvider override init without declaring any of these exceptions.
     */
    void init(Map<String, String> vendorData, boolean userLoggedin, Context context) throws NoSuchAlgorithmException,
            InvalidKeyException, UnsupportedEncodingException;

    boolean isSpecial();

    Map<String, String> parseQuery(String query);

    boolean webViewRequestInterception(WebView view, WebResourceRequest request, DataProcessJSI dataProcessJSI,
                                       OkHttpClient client) throws
            MalformedURLException, IOException;

    void setChosendCard(CardType chosenCard);

    boolean verifyUrl(String url);

    void flush();

}
