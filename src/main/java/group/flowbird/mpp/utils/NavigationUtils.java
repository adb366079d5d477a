package group.flowbird.mpp.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.account.AccountRepository;
import group.flowbird.mpp.activities.CircularPaymentActivity;
import group.flowbird.mpp.activities.ParkingTypeActivity;
import group.flowbird.mpp.activities.StatusListParkingActivity;
import group.flowbird.mpp.fragments.parking.StatusListFragment;
import group.flowbird.mpp.model.OrderLongTermTicket;
import group.flowbird.mpp.model.Product;
import group.flowbird.mpp.model.ProductList;
import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.model.UserTypes;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.order.Order;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.rest.Rest;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The steps of a new parking session after a zone is picked: user type, then catalog, then the
 * screen (or order) the catalog leads to; and the ways out of the app (route, downloads).
 */
public final class NavigationUtils {

    private static final String PRODUCT_LIST_KEY = "com.parkeon-mpp.androidapp.product_list_key";

    private NavigationUtils() {
    }

    /**
     * PMR user types are the ones for the PMR vehicle category.
     */
    public static boolean isPmrType(UserType userType) {
        return userType != null
                && Car.VehicleCategory.getByIdentifier(userType.getVehicleCategory()) == Car.VehicleCategory.PMR;
    }

    /**
     * A single user type that needs no choice and no dialog is applied to the order and its
     * catalog is returned for the caller to send. Otherwise the user type list opens and null is
     * returned.
     */
    public static Call<ProductList> treatStatus(Activity activity, UserTypes userTypes, UserType selectedUserType, Order order) {
        UserType userType = selectedUserType;
        List<UserType> statusList = userTypes.getStatusList();
        if (userType == null && statusList.size() == 1) {
            UserType single = statusList.get(0);
            if (!single.getNoOrderAllowed() && !isPmrType(single)) {
                userType = single;
            }
        }
        if (userType == null || order == null) {
            openStatusList(activity, userTypes, false);
            return null;
        }
        order.updateStatus(userType);
        ParkFacilityIdGrabber grabber = new ParkFacilityIdGrabber(order.getArea().getPndUrl());
        String plate = order.getCar() != null ? order.getCar().getPlate() : null;
        return Rest.INSTANCE.getCatalog(grabber.grabParkFacilityIdNumber(), grabber.grabPosNumber(), userType,
                ApplicationParkeon.getParkeonApplication().getLanguage(), null, plate);
    }

    /**
     * A catalog of a single long-term product (no hourly ticket, no pay by advance) is ordered at
     * once and the order call is returned for the caller to send. Other catalogs open the product
     * choice (long-term products, with the hourly choice when there is one) or the duration
     * picker (hourly only), and null is returned.
     */
    public static Call<OrderConfirmation> treatCatalog(Activity activity, ProductList productList, UserTypes userTypes, AccountRepository accountRepository) {
        List<Product> products = productList.getProductList();
        boolean hasProducts = products != null && !products.isEmpty();
        if (hasProducts && products.size() == 1 && !productList.getPayByAdvanceActive() && !productList.hasHourlyTicket()) {
            OrderLongTermTicket ticket = InitUtils.initLTTOrderFromOrder(activity,
                    accountRepository.getCurrentOrder(), accountRepository.getCurrentCustomer());
            if (ticket == null) {
                return null;
            }
            ticket.updateProduct(products.get(0));
            accountRepository.setCurrentOrder(ticket);
            return Rest.INSTANCE.orderCreate(ticket, false);
        }
        Intent intent;
        if (hasProducts) {
            intent = new Intent(activity, ParkingTypeActivity.class);
        } else if (productList.hasHourlyTicket()) {
            intent = new Intent(activity, CircularPaymentActivity.class);
        } else {
            return null;
        }
        intent.putExtra(PRODUCT_LIST_KEY, productList);
        activity.startActivity(intent);
        return null;
    }

    /**
     * Start-stop zone: a single user type starts the session at once; several open the user type
     * list in start-stop mode. The order call, if any, is already sent to the activity.
     */
    public static Call<OrderConfirmation> treatStartStopStatusList(Activity activity, UserTypes userTypes, Order order) {
        List<UserType> statusList = userTypes.getStatusList();
        if (statusList.size() == 1) {
            return treatStartStopStatus(activity, statusList.get(0), order);
        }
        openStatusList(activity, userTypes, true);
        return null;
    }

    /**
     * Starts a start-stop session with the user type: the order is prepared and sent, its answer
     * going to the activity. Returns null without an order.
     */
    @SuppressWarnings("unchecked")
    public static Call<OrderConfirmation> treatStartStopStatus(Activity activity, UserType userType, Order order) {
        if (order == null) {
            return null;
        }
        StartStopOrderUtils.prepareStartStopOrder(order, userType);
        Call<OrderConfirmation> call = Rest.INSTANCE.orderCreate(order, false);
        call.enqueue((Callback<OrderConfirmation>) activity);
        return call;
    }

    private static void openStatusList(Activity activity, UserTypes userTypes, boolean startStop) {
        Intent intent = new Intent(activity, StatusListParkingActivity.class);
        intent.putExtra(StatusListFragment.STATUS_LIST_KEY, userTypes);
        intent.putExtra(StatusListFragment.START_STOP_STATUSES, startStop);
        activity.startActivity(intent);
    }

    /**
     * Opens the route to the point in the maps application.
     */
    public static void showGoogleMapsWitRouteTo(Context context, float latitude, float longitude) {
        Uri uri = Uri.parse(String.format(Locale.US, "https://www.google.com/maps/dir/?api=1&destination=%f,%f", latitude, longitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * True when the address points to a PDF file.
     */
    public static boolean isPdfUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    /**
     * The file name at the end of the address.
     */
    public static String getRemoteFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Downloads the file to the public downloads folder with a notification, and tells the user
     * with the given text.
     */
    public static void downloadFile(Context context, String url, String localFileName, String startText) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(localFileName);
        downloadManager.enqueue(request);
        Toast.makeText(context, startText, Toast.LENGTH_SHORT).show();
    }
}
