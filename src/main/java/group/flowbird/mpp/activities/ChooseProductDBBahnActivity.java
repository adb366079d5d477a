/*
 * A product-choice screen that opens on the circular payment fragment and switches between that
 * fragment and the product list each time the observed check control changes. Its catalog, hourly
 * and long-term list callbacks are empty, so the product list comes only from the launching
 * intent. Choosing a product builds a long-term ticket order carrying the product's start time and
 * sends it to the order service. Responses are matched against orderCall. A confirmation is stored
 * and opens the summary, while a duplicate-ticket error lets the user resend with the
 * anti-duplicate override.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.CircularPaymentFragment;
import group.flowbird.mpp.fragments.parking.ProductListFragment;
import group.flowbird.mpp.model.OrderLongTermTicket;
import group.flowbird.mpp.model.Product;
import group.flowbird.mpp.model.ProductList;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.utils.InitUtils;
import group.flowbird.mpp.views.Popup;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseProductDBBahnActivity extends AuthenticatedActivity
        implements ProductListFragment.ProductFragment, CompoundButton.OnCheckedChangeListener {

    private Call orderCall;
    /**
     * Records which fragment is on screen so onCheckedChanged can flip between the two; set true
     * once authentication succeeds.
     */
    private boolean showingPayment = false;

    /**
     * Order from the latest goToSummary; the duplicate dialog resends this same object.
     */
    private OrderLongTermTicket order;
    private ProductList productList;

    @Override
    protected boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public void populateCatalogCall(String sisTheme) {
        // Empty Implementation
    }

    @Override
    public void goToHourly() {
        // Empty Implementation
    }

    @Override
    public void goToLTTProducts() {
        // Empty Implementation
    }

    @Override
    public void goToSummary(Product product, boolean forceAntiduplicate) {
        displayProgressDialog();
        // A fresh long-term order is built from the repository's current order and customer on
        // each call.
        order = InitUtils.initLTTOrderFromOrder(this, getRepository().getAccountRepository().getCurrentOrder(), getRepository().getAccountRepository().getCurrentCustomer());
        order.updateProduct(product);
        // The product's start time is copied onto the order too, and this first request passes no
        // anti-duplicate flag.
        order.updateStartTime(product.getStartTime());
        orderCall = Rest.INSTANCE.orderCreate(order);
        orderCall.enqueue(this);
    }

    @Override
    public void onAuthSuccess() {
        // Opens payment with no arguments; productList is handed over only on a later toggle.
        goToFragment(CircularPaymentFragment.class.getCanonicalName(), null, true);
        showingPayment = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // isChecked is not read: every change flips between the two fragments, and both receive
        // the stored product list as arguments.
        if (showingPayment) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", productList);
            goToFragment(ProductListFragment.class.getCanonicalName(), bundle, true);
            showingPayment = false;
        } else {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", productList);
            goToFragment(CircularPaymentFragment.class.getCanonicalName(), bundle, true);
            showingPayment = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is read only when the extra exists and is non-null; otherwise productList stays
        // null and the toggle passes null in its bundle.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("com.parkeon-mpp.androidapp.product_list_key") != null) {
            productList = (ProductList) getIntent().getExtras().get("com.parkeon-mpp.androidapp.product_list_key");
        }

        setABTitle(R.string.general_parking);
        selectDrawerItem(R.id.drawer_parking);
    }

    @Override
    public void onSuccessResponse(Call call, Response response) {
        super.onSuccessResponse(call, response);
        if (call == orderCall) {
            Object orderConf = response.body();
            if (orderConf instanceof OrderConfirmation) {
                // Here the progress dialog is hidden only when the body is an OrderConfirmation.
                hideProgressDialog();
                getRepository().getAccountRepository().setOrderConfirmation((OrderConfirmation) orderConf);
                startSummary();
            }
        }
    }

    @Override
    public void onUnSuccessResponse(Call call, Response response) {
        if (call.equals(orderCall)) {
            hideProgressDialog();
            // Order errors are mapped to a string resource through the order-creation table.
            // Duplicates get the resend dialog, any other error gets a plain alert, and responses
            // of other calls are ignored.
            int messageID = UserErrorProvider.getUserErrorMessageResID(response, Constants.ORDER_CREATE_ERRORS);
            if (messageID == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                showDuplicateTicketDialog(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found);
            } else
                displayAlertDialog(messageID, null);
        }
    }

    protected void showDuplicateTicketDialog(int msg) {
        Popup popup = new Popup(this, getUiParams());
        popup.setMessage(getString(msg));
        // Confirm resends the order from goToSummary with the override, sets the flag for
        // startSummary and shows progress until the response arrives.
        popup.setPositiveButton(R.string.general_confirm, (dialog, which) -> {
            // Send new order
            orderCall = Rest.INSTANCE.orderCreate(order, true);
            orderCall.enqueue(ChooseProductDBBahnActivity.this);
            forceAntiduplicate = true;
            displayProgressDialog();
            dialog.dismiss();
        });
        popup.setNegativeButton(R.string.general_cancel);

        if (!isFinishing()) {
            popup.show();
        }
    }

    /**
     * Set only by the duplicate dialog's confirm button; startSummary reads it.
     */
    private boolean forceAntiduplicate;

    protected void startSummary() {
        final Intent intent = new Intent(this, SummaryParkingActivity.class);
        final Intent current = getIntent();
        // Launching extras are reused and attached to the summary intent only when the override
        // flag is set.
        Bundle bundle = current != null && current.getExtras() != null ? current.getExtras() : new Bundle();
        if (forceAntiduplicate) {
            bundle.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", true);
            intent.putExtras(bundle);
        }
        // Started for a result with request code RC_SUMMARY_ACTIVITY.
        startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY);
    }
}
