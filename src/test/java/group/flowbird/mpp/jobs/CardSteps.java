package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.PaymentMethodsActivity;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import androidx.recyclerview.widget.RecyclerView;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.StartSteps;
import group.flowbird.mpp.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared steps of the payment jobs: a customer signed in, the account's payment methods. */
final class CardSteps {

    static String login;

    private CardSteps() {
    }

    /** A customer on the server (no card yet), logged in through the login screen: the main screen. */
    static Activity signedIn() throws Exception {
        login = UserSteps.newEmail();
        BackendServer.start(BackendServer.DEFAULT_PORT).addCustomer(login, UserSteps.PASSWORD);
        return UserSteps.logIn(UserSteps.startToLogin("France"), login, UserSteps.PASSWORD);
    }

    static BackendServer server() {
        return BackendServer.current();
    }

    /** The account tab of the main screen, then its payment row. */
    static PaymentMethodsActivity openPaymentMethods(Activity main) throws Exception {
        AbstractActivity app = (AbstractActivity) main;
        FinesTest.tab(main, R.id.account);
        UserSteps.layout(main);
        clickRow(main, app.getTranslatedString(R.string.my_account_payment_title));
        PaymentMethodsActivity methods = (PaymentMethodsActivity) UserSteps.followTo(main, PaymentMethodsActivity.class);
        Host.waitFor(() -> !methods.getSupportFragmentManager().getFragments().isEmpty(), 20000);
        UserSteps.layout(methods);
        return methods;
    }

    /**
     * On the card registration screen: the first card type offered (VISA), then the provider's form in
     * the web view, filled in and sent; the provider returns to the app's accept address. Waits until
     * the screen closes.
     */
    static void registerCard(CreditCardRegistrationActivity card, String number, String expiry) throws Exception {
        submitCard(card, chooseCardType(card, 0), number, expiry);
    }

    /** On the card registration screen: the card type at this place in the list offered (0 is VISA); the provider's form loads. */
    static WebView chooseCardType(CreditCardRegistrationActivity card, int type) throws Exception {
        Host.waitFor(() -> card.findViewById(R.id.cardsTypeRecyclerView) != null, 20000);
        UserSteps.layout(card);
        RecyclerView types = card.findViewById(R.id.cardsTypeRecyclerView);
        types.getChildAt(type).performClick();
        UserSteps.idle();
        return card.findViewById(R.id.paymentWebView);
    }

    /** The provider's form in the web view, filled in and sent; waits until the screen closes. */
    static void submitCard(CreditCardRegistrationActivity card, WebView web, String number, String expiry) throws Exception {
        String formUrl = shadowOf(web).getLastLoadedUrl();
        Map<String, String> form = formFields(browse(web, formUrl, null));
        form.put("CardNo", number);
        form.put("ED", expiry);
        form.put("CVC", "123");
        assertNull(browse(web, formUrl.substring(0, formUrl.indexOf('?')), form));
        Host.waitFor(card::isFinishing, 20000);
    }

    /** Waits until the screen shows the text. */
    static void waitForText(Activity activity, String text) throws InterruptedException {
        Host.waitFor(() -> {
            UserSteps.layout(activity);
            return StartSteps.find(activity.getWindow().getDecorView(), text) != null;
        }, 20000);
    }

    /**
     * The browser's part for a web view of the app: it starts loading the page, fetches it (a form
     * post when {@code form} is given) and, on a redirect, asks the app's client whether to follow it.
     * Returns the fetched page, or null when the app's client took the navigation over.
     */
    static String browse(WebView view, String url, Map<String, String> form) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        while (true) {
            client.onPageStarted(view, url, null);
            Request.Builder request = new Request.Builder().url(url);
            if (form != null) {
                FormBody.Builder body = new FormBody.Builder();
                form.forEach(body::add);
                request.post(body.build());
                form = null;
            }
            try (Response response = BROWSER.newCall(request.build()).execute()) {
                if (response.isRedirect()) {
                    url = response.header("Location");
                    if (client.shouldOverrideUrlLoading(view, new Navigation(url))) {
                        UserSteps.idle();
                        return null;
                    }
                    continue;
                }
                String page = response.body().string();
                client.onPageFinished(view, url);
                UserSteps.idle();
                return page;
            }
        }
    }

    private static final OkHttpClient BROWSER = new OkHttpClient.Builder().followRedirects(false).build();

    /** The fields of the page's form (hidden and typed ones), by name. */
    static Map<String, String> formFields(String page) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<input[^>]*name=\"([^\"]*)\"(?:[^>]*value=\"([^\"]*)\")?").matcher(page);
        while (m.find()) {
            fields.put(m.group(1), m.group(2) == null ? "" : m.group(2).replace("&amp;", "&").replace("&quot;", "\"")
                    .replace("&lt;", "<").replace("&gt;", ">"));
        }
        return fields;
    }

    /** A navigation the web view asks its client about (a redirect of the main frame). */
    private static final class Navigation implements WebResourceRequest {
        private final Uri url;

        Navigation(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return true; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
    }

    /** A tap on the list row that shows the text, once the list has loaded it. */
    static void clickRow(Activity activity, String text) throws InterruptedException {
        Host.waitFor(() -> {
            UserSteps.layout(activity);
            return StartSteps.find(activity.getWindow().getDecorView(), text) != null;
        }, 20000);
        View row = StartSteps.find(activity.getWindow().getDecorView(), text);
        MapSteps.clickRow(row);
    }

}
