/*
 * Drives the parking product choice by showing a product list and turning the chosen product into
 * a long-term ticket order. The list comes from the launching intent or from the catalog service.
 * Both network calls are enqueued with this activity as the callback, and the response handlers
 * tell them apart by comparing the call against the stored catalogCall and orderCall fields. A
 * confirmed order is stored in the account repository and opens the summary screen for a result. A
 * duplicate-ticket error offers to resend the same order with the anti-duplicate override forced.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.InterParkingOperator;
import group.flowbird.mpp.fragments.parking.ProductListFragment;
import group.flowbird.mpp.model.OrderLongTermTicket;
import group.flowbird.mpp.model.Product;
import group.flowbird.mpp.model.ProductList;
import group.flowbird.mpp.model.order.Order;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.rest.Rest;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.utils.InitUtils;
import group.flowbird.mpp.utils.ParkFacilityIdGrabber;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.views.Popup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseProductActivity extends AuthenticatedActivity implements ProductListFragment.ProductFragment {
    /**
     * SIS theme read from the intent extras, used to pick the title icon
     */
    private String sisTheme = null;
    /**
     * Pending order-creation call, kept so responses can be matched by identity; the duplicate
     * dialog replaces it with the forced resend.
     */
    private Call orderCall;
    /**
     * Pending catalog request; stays null until populateCatalogCall builds it.
     */
    private Call<ProductList> catalogCall;
    /**
     * Order built by the latest goToSummary; the duplicate-ticket dialog resends this same object,
     * so goToSummary must have run before that dialog appears.
     */
    OrderLongTermTicket order;
    /**
     * Assigned only in onCreate from the intent extras, so it stays null when that extra is
     * absent.
     */
    private ProductList productList;

    @Override
    protected boolean hasNavigationDrawer() {
        return true;
    }

    /**
     * An error flag shows the no-free-time dialog. Otherwise the list goes in as fragment
     * arguments and is also passed through treatProductList to the fragment found by its
     * canonical-name tag right after the switch.
     */
    public void getCatalog(ProductList itemList) {
        if (itemList.isError()) {
            displayDialog(ParkeonUtils.createErrorDialog(this, R.string.parkings_create_ticket_no_freetime_available_error, getUiParams()));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", itemList);
            goToFragment(ProductListFragment.class.getCanonicalName(), bundle, true);
            ProductListFragment fragment = (ProductListFragment) getSupportFragmentManager().findFragmentByTag(ProductListFragment.class.getCanonicalName());
            if (fragment != null) {
                fragment.treatProductList(itemList);
            }
        }
    }

    @Override
    public void goToHourly() {
        Intent intent = new Intent(this, CircularPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.parkeon-mpp.androidapp.sis_theme", sisTheme);
        bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", productList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void goToLTTProducts() {
        // Exactly one product skips the list and goes straight to order creation without forcing
        // the anti-duplicate check; any other count, zero included, opens the list fragment.
        if (productList.getProductList().size() != 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", productList);
            goToFragment(ProductListFragment.class.getCanonicalName(), bundle, false, true);
        } else {
            goToSummary(productList.getProductList().get(0), false);
        }
    }

    @Override
    public void goToSummary(Product product, boolean forceAntiduplicate) {
        displayProgressDialog();
        // A fresh long-term ticket order is built from the repository's current order and customer
        // on every call, then given the chosen product.
        order = InitUtils.initLTTOrderFromOrder(this, getRepository().getAccountRepository().getCurrentOrder(), getRepository().getAccountRepository().getCurrentCustomer());
        order.updateProduct(product);
        orderCall = Rest.INSTANCE.orderCreate(order, forceAntiduplicate);
        // The result comes back through onSuccessResponse or onUnSuccessResponse and is recognised
        // there by comparing against orderCall.
        orderCall.enqueue(this);
    }

    @Override
    public void onAuthSuccess() {
        String fragment = ProductListFragment.class.getCanonicalName();
        // The stored list is handed to the fragment only when it has no hourly ticket; otherwise
        // the fragment opens with no arguments.
        if (productList != null && !productList.hasHourlyTicket()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.parkeon-mpp.androidapp.product_list_key", productList);
            goToFragment(fragment, bundle, true);
        } else goToFragment(fragment, null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setABTitle(R.string.general_parking);
        selectDrawerItem(R.id.drawer_parking);
        Intent data = getIntent();
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("com.parkeon-mpp.androidapp.product_list_key")) {
                    productList = (ProductList) bundle.get("com.parkeon-mpp.androidapp.product_list_key");
                }
                // A missing theme stays null and is still passed to getByName for the title icon
                // below.
                sisTheme = bundle.getString("com.parkeon-mpp.androidapp.sis_theme", null);
            }
        }
        setTitleIcon(InterParkingOperator.Companion.getByName(sisTheme).getIcon(this));
    }

    @Override
    public void onSuccessResponse(Call call, Response response) {
        super.onSuccessResponse(call, response);
        // Hidden for every successful response, before checking which call it belongs to.
        hideProgressDialog();
        // Identity check: only the call currently stored in orderCall counts, and a body that is
        // not an OrderConfirmation is ignored.
        if (call == this.orderCall) {
            Object orderConf = response.body();
            if (orderConf instanceof OrderConfirmation) {
                getRepository().getAccountRepository().setOrderConfirmation((OrderConfirmation) orderConf);
                startSummary();
            }
        }

        // Checked separately from the order branch; a catalog body that is not a ProductList is
        // ignored.
        if (call == this.catalogCall) {
            Object prdList = response.body();
            if (prdList instanceof ProductList) {
                getCatalog((ProductList) prdList);
            }
        }
    }

    @Override
    public void onUnSuccessResponse(Call call, Response response) {
        // Order-creation and catalog failures are handled here.
        if (call.equals(orderCall)) {
            hideProgressDialog();
            // The error response is mapped to a string resource through the order-creation error
            // table. Only the duplicate-tickets message gets the confirm dialog; any other message
            // gets a plain alert.
            int messageID = UserErrorProvider.getUserErrorMessageResID(response, Constants.ORDER_CREATE_ERRORS);
            if (messageID == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                showDuplicateTicketDialog(R.string.parkings_create_ticket_confirmation_duplicate_tickets_found);
            } else displayAlertDialog(messageID, null);
        } else if (call.equals(catalogCall)) {
            hideProgressDialog();
            displayDialog(ParkeonUtils.createErrorDialog(this, R.string.parkings_create_ticket_no_freetime_available_error, getUiParams()));
        }
    }

    @Override
    public void populateCatalogCall(String sisTheme) {
        // Display loader
        displayProgressDialog();
        // LAUNCH THE WEB CALL
        Order currentOrder = getRepository().getAccountRepository().getCurrentOrder();
        // No request is made when the repository has no current order.
        if (currentOrder != null) {
            // The facility id and POS number are both parsed from the area's PND URL. The plate is
            // sent only when the order has a car, null otherwise.
            ParkFacilityIdGrabber parkFacilityIdGrabber = new ParkFacilityIdGrabber(currentOrder.getArea().getPndUrl());
            catalogCall = Rest.INSTANCE.getCatalog(
                    parkFacilityIdGrabber.grabParkFacilityIdNumber(),
                    parkFacilityIdGrabber.grabPosNumber(),
                    currentOrder.getStatus(),
                    currentOrder.getLanguage(),
                    sisTheme,
                    currentOrder.getCar() != null ? currentOrder.getCar().getPlate() : null
            );
            if (catalogCall != null) {
                // The raw Callback cast lets the activity's shared callback accept the typed
                // catalog call.
                catalogCall.enqueue((Callback) this);
            }
        }
    }

    protected void showDuplicateTicketDialog(int msg) {
        Popup popup = new Popup(this, getUiParams());
        popup.setMessage(getString(msg));

        // Confirm resends the stored order with the override and records the flag so startSummary
        // forwards it to the summary screen.
        popup.setPositiveButton(R.string.general_confirm, (dialog, which) -> {
            orderCall = Rest.INSTANCE.orderCreate(order, true);
            orderCall.enqueue(ChooseProductActivity.this);
            forceAntiduplicate = true;
            displayProgressDialog();
            dialog.dismiss();
        });

        popup.setNegativeButton(R.string.general_cancel);
        // Avoids showing the popup on an activity that is already finishing.
        if (!isFinishing()) {
            popup.show();
        }
    }

    /**
     * Set only by the duplicate dialog's confirm button and never reset in this class;
     * startSummary reads it.
     */
    private boolean forceAntiduplicate;

    protected void startSummary() {
        final Intent intent = new Intent(this, SummaryParkingActivity.class);
        final Intent current = getIntent();
        // Reuses the launching intent's extras when present; otherwise a new bundle is used.
        Bundle bundle = current != null && current.getExtras() != null ? current.getExtras() : new Bundle();
        // The extras reach the summary intent only when the override flag is set, together with
        // the force_antiduplicate key.
        if (forceAntiduplicate) {
            bundle.putBoolean("com.parkeon-mpp.androidapp.force_antiduplicate", true);
            intent.putExtras(bundle);
        }
        // Started for a result with request code RC_SUMMARY_ACTIVITY.
        startActivityForResult(intent, Constants.RequestCode.RC_SUMMARY_ACTIVITY);
    }
}
