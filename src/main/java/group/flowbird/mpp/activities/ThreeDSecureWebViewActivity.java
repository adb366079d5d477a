/*
 * Shows a card 3-D Secure page in a WebView. The HTML comes from an intent extra, and
 * ThreeDSecureWebViewClient, which gets this activity, handles the page's navigation. When order
 * details are given, accept, decline and exception URLs are built from them. For a START_STOP
 * order an explanatory alert is shown.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.ProductType;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.utils.ParkeonUtils;

public class ThreeDSecureWebViewActivity extends AuthenticatedActivity {

    public static final int RESULT_SIMPLE_PAY_CONFIRM = 200;
    ProgressBar progressBar;
    WebView webView;
    String orderDetails;
    /**
     * These three URLs are built only when the order_details extra is present and stay null
     * otherwise.
     */
    String acceptUrl;
    String declineUrl;
    String exceptionUrl;
    private WebViewClient webViewClient;

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview);
        progressBar = findViewById(R.id.loader);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        ParkeonUtils.setupWebView(webView);

        webViewClient = new ThreeDSecureWebViewClient(this);

        webView.setWebViewClient(webViewClient);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("com.parkeon-mpp.androidapp.datatoload");
            orderDetails = intent.getStringExtra("com.parkeon-mpp.androidapp.order_details");

            if (data != null) {
                // The HTML string is loaded directly as UTF-8 text/html with an empty base URL;
                // without the extra, nothing is loaded.
                webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
            }

            if (orderDetails != null) {
                // Each URL carries the order details string in its %s slot; only the accept,
                // decline or exception segment differs.
                acceptUrl = String.format("http://payments.example/payment/cc3dsecure/accept/%s/europe", orderDetails);
                declineUrl = String.format("http://payments.example/payment/cc3dsecure/decline/%s/europe", orderDetails);
                exceptionUrl = String.format("http://payments.example/payment/cc3dsecure/exception/%s/europe", orderDetails);
            }
        }
        selectDrawerItem(R.id.drawer_account);

        // The confirmation comes from the account repository; only a START_STOP product gets the
        // authorization message, shown with no click listener.
        OrderConfirmation orderConfirmation = getRepository().getAccountRepository().getOrderConfirmation();
        if (orderConfirmation != null && orderConfirmation.getProductType() == ProductType.START_STOP) {
            displayAlertDialog(getTranslatedString(R.string.parking_start_3dsecure_authorization_message), null);
        }
    }
}
