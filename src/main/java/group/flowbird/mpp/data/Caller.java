/*
 * Holds login state for the whole process. It builds and decodes Basic auth strings, switches Rest
 * between user and Facebook authorization, caches a ticket list and clears all of this on reset.
 * InstanceHolder creates the single instance on the first getInstance call. Its constructor has
 * the root component inject DynamicUiParamsManager, so that component must exist before then.
 */
package group.flowbird.mpp.data;

import android.util.Base64;

import com.facebook.login.LoginManager;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.model.pojo.parking.ParkingOrder;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public final class Caller {

    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;

    private String fbAuthString;

    private List<ParkingOrder> ticketsList;

    public final static Map<String, String> DATA_CENTER_URL_MAP = new HashMap<>();

    private Caller() {
        ApplicationParkeon.getRootComponent().inject(this);
    }

    /**
     * Also stores the password in Rest as a side effect. Example: id "a" and password "b" give
     * "a:b", which is encoded without line breaks as "YTpi".
     */
    public static String getBasicAuthString(String id, String password) {
        Rest.INSTANCE.setUserPassword(password);
        String s = id + ":" + password;
        return new String(Base64.encode(s.getBytes(), Base64.NO_WRAP));
    }

    public static String getPassFromBasicAuth(String basicAuthString) {
        String decodedBasicAuthString = new String(Base64.decode(basicAuthString.getBytes(), Base64.NO_WRAP));
        // Keeps everything after the first colon, so a password that contains colons is kept
        // whole. With no colon, indexOf gives -1 and the whole decoded string is returned.
        String password = decodedBasicAuthString.substring(decodedBasicAuthString.indexOf(":") + 1);
        return password;
    }

    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which only getInstance triggers; JVM
         * class initialization runs this once even when first calls are concurrent.
         */
        private static final Caller instance = new Caller();
    }

    public static Caller getInstance() {
        return InstanceHolder.instance;
    }

    public String getFbAuthString() {
        return fbAuthString;
    }

    public List<ParkingOrder> getTicketsList() {
        return ticketsList;
    }

    public void reset() {
        ticketsList = null;
        fbAuthString = null;
        Rest.INSTANCE.setUserAuthorization(null);
        Rest.INSTANCE.setFacebookAuthorization(null);

        // LoginManager logout is attempted only when the dynamic UI params enable Facebook login.
        if (dynamicUiParamsManager.retrieveUiParams().isFacebookLoginEnabled()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void setTicketsList(List<ParkingOrder> ticketsList) {
        this.ticketsList = ticketsList;
    }

    public void setAuthString(String authString) {
        Rest.INSTANCE.setUserAuthorization(authString);
        // Password login sets the Facebook authorization to an empty string rather than null,
        // unlike reset.
        fbAuthString = "";
        Rest.INSTANCE.setFacebookAuthorization("");
    }

    public void setFBAuthString(String fbAuthString) {
        this.fbAuthString = fbAuthString;
        Rest.INSTANCE.setFacebookAuthorization(fbAuthString);
        // Facebook login pairs the Facebook token with a fixed user authorization constant instead
        // of per-user credentials.
        Rest.INSTANCE.setUserAuthorization("YW5kcm9pZDpwYXJrZW9u");
    }

    /**
     * Abstract holder that only groups string key constants.
     */
    abstract public class ParamsKey {
        public static final String ACTION_KEY = "action";

        public static final String AMOUNT_TO_RELOAD_KEY = "amountToReload";
        public static final String AUTORENEWAL_KEY = "enableAutoRenewal";
        public static final String  ENABLE_TOKENIZATION = "enableTokenization";
        public static final String START_TIME_KEY2 = "startTime";
        public static final String PAYMENT_ACCOUNT_UID_KEY = "paymentAccountUid";
        public static final String ORDER_KEY = "order";

        public static final String REMINDER_DELAY = "reminderDelay";
        public static final String ALERT_PROPOSALS_KEY = "alertProposals";

        public static final String FORCE_KEY = "force";

        public static final String OGONE_3DSECURE_ACCEPT_URL = "acceptUrl";
        public static final String OGONE_3DSECURE_DECLINE_URL = "declineUrl";
        public static final String OGONE_3DSECURE_EXCEPTION_URL = "exceptionUrl";
    }
}
