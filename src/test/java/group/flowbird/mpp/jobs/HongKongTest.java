/*
 * Runs the Hong Kong flow in Robolectric with native graphics. The test server gains an HK country
 * and one park facility with one meter. The white-branding parameters are patched so the favourite
 * country becomes HK, a camera with two output sizes is registered, and the device is placed
 * beside the facility. After login the test opens the QR scanner from the map, hands the preview a
 * surface and checks its shape, then taps the QR window to reach the payment wheel. It steps the
 * duration, buys, and checks that the server holds one confirmed order. The shadow class is
 * installed through @Config.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.hong_kong.HKMainActivity;
import group.flowbird.mpp.fragments.hong_kong.HKCircularPaymentFragment;
import group.flowbird.mpp.fragments.hong_kong.HKParkingMapFragment;
import group.flowbird.mpp.fragments.hong_kong.HKQRScannerFragment;
import group.flowbird.mpp.utils.hong_kong.CameraTextureView;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser;
import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParserJson;
import group.flowbird.mpp.whitebranding.ui.parser.params.UiParamsEntity;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

/** Job: the Hong Kong flow: its map, the QR scanner screen with the camera preview, the circular payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HongKongTest.CameraSessionOnCallingThread.class)
public class HongKongTest {

    /**
     * Robolectric's camera device needs a handler for the session's callbacks; Android takes a null one as
     * the calling thread's looper, as the app passes it.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraSessionOnCallingThread extends ShadowCameraDeviceImpl {
        /**
         * Only the handler changes: a null one becomes a Handler on the calling thread's looper,
         * and everything else is passed to Robolectric's implementation unchanged.
         */
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // Looper.myLooper() is the looper of the thread calling createCaptureSession, so the
            // session callbacks are posted there.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** The Hong Kong build: its parameters file names Hong Kong as the favourite country. */
    private static void hongKongBuild() {
        // A presenter is built only to reach its DynamicUiParamsManager. The manager's private
        // uiParamsParser field is then swapped by reflection for a parser that delegates to the
        // JSON parser and adds HK as the favourite country.
        DynamicUiParamsManager manager = new UiParamsPresenter(RuntimeEnvironment.getApplication()).dynamicUiParamsManager;
        UiParamsParser json = new UiParamsParserJson();
        // Both parse overloads are wrapped, so the override applies whether the manager parses a
        // resource id or a string.
        ReflectionHelpers.setField(manager, "uiParamsParser", new UiParamsParser() {
            @Override
            public UiParamsEntity parse(int inputResource, Context context) {
                return hongKong(json.parse(inputResource, context));
            }

            @Override
            public UiParamsEntity parse(String input) {
                return hongKong(json.parse(input));
            }
        });
        // The manager reparses only after the parser is swapped, so the patched values replace any
        // parameters already loaded. This happens before the login below builds the main screen.
        manager.resetUiParams();
    }

    private static UiParamsEntity hongKong(UiParamsEntity params) {
        // The specific values are copied into a new HashMap so that put does not depend on the
        // original map being mutable. An existing DefaultFavouriteCountry is overwritten. The same
        // entity is modified and returned.
        Map<String, String> values = new HashMap<>(params.getSpecificValues());
        values.put("DefaultFavouriteCountry", "HK");
        params.setSpecificValues(values);
        return params;
    }

    /** The phone's back camera: 4000x3000 pictures (HAL format BLOB), a 1920x1080 preview (IMPLEMENTATION_DEFINED). */
    private static void backCamera() {
        // Camera "0" gets a stream configuration map with the 4000x3000 and 1920x1080 output
        // sizes. The aspect check after layout depends on the 4000x3000 size.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(4000, 3000))
                .addOutputSize(0x22, new Size(1920, 1080)).build());
        // Registering it on the CameraManager makes camera id "0" visible to the app's camera
        // lookup.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
    }

    @Test
    public void mapThenQrScannerWithThePreviewThenThePaymentWheel() throws Exception {
        // The country and facility are given as the JSON the test server takes. The country's
        // centre, the facility, its meter and the device position below lie within a few
        // ten-thousandths of a degree of one another.
        TicketSteps.server().addCountry("{\"id\": \"HK\", \"name\": \"Hong Kong\", \"platform\": \"europe\", \"currency\": \"HKD\","
                + " \"latitude\": 22.3027, \"longitude\": 114.1770, \"distance\": 40000, \"outSMSActive\": false, \"fpsActive\": false,"
                + " \"dataPrivacyActive\": true, \"serviceFee\": \"0\", \"smsReminderFee\": \"0\", \"smsConfirmationFee\": \"0\","
                + " \"smsProvider\": \"local\", \"defaultPSPReference\": \"card-fr\", \"ePurseActive\": false, \"isWhooshSupportDisabled\": false}");
        // The facility has a single point of sale, 80001, whose tariff key 1 maps to
        // "lyon-center". That is the tariff the payment wheel waits for further down.
        TicketSteps.server().addParkFacility("{\"code\": 8001, \"name\": \"Tsim Sha Tsui\", \"country\": \"HK\", \"timezone\": \"Asia/Hong_Kong\","
                + " \"theme\": \"lyon\", \"latitude\": 22.3027, \"longitude\": 114.1771, \"radius\": 3000, \"finePrefixId\": \"81000\","
                + " \"fpsActive\": false, \"ePurseActive\": false, \"pos\": [{\"number\": 80001, \"label\": \"Nathan Road\","
                + " \"color\": \"#7B1FA2\", \"latitude\": 22.3028, \"longitude\": 114.1772, \"category\": \"hourly\","
                + " \"tariffs\": {\"1\": \"lyon-center\"}}]}");
        String email = TicketSteps.customer();
        // The app is started first; the parameter patch, the camera, the location and the camera
        // permission are then all in place before the login below.
        Host.start();
        hongKongBuild();
        backCamera();
        MapSteps.deviceAt(22.3027, 114.1771, true);
        // The camera permission is granted up front, so this test answers no permission dialog for
        // the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Activity main = TicketSteps.logIn(email);
        // HKMainActivity is expected because the favourite country is now HK; on failure the
        // message shows the activity actually reached.
        assertTrue(main.toString(), main instanceof HKMainActivity);
        // The map fragment's QR button leads to the scanner fragment fetched next.
        HKParkingMapFragment map = TicketSteps.fragment((FragmentActivity) main, HKParkingMapFragment.class);
        map.requireView().findViewById(R.id.qr_code_button).performClick();

        // the scanner: the camera's preview runs in its window, shaped as the camera's pictures
        HKQRScannerFragment scanner = TicketSteps.fragment((FragmentActivity) main, HKQRScannerFragment.class);
        CameraTextureView preview = scanner.requireView().findViewById(R.id.texture_view);
        // A SurfaceTexture is attached to the preview view. The view's listener is then called by
        // hand with a 1080x1920 size, as a portrait view reports an available surface.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface); // the display's part: the preview's surface is ready
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
        UserSteps.idle();
        UserSteps.layout(main);
        // Width over height must be 3000/4000 = 0.75 within 0.01: the 4000x3000 picture shape
        // turned upright. For example, a width of 1080 needs a height of 1440.
        assertEquals(3000.0 / 4000, preview.getMeasuredWidth() / (double) preview.getMeasuredHeight(), 0.01);

        // the meter's code read: its zone's payment wheel, its plus button adds a step
        scanner.requireView().findViewById(R.id.qr_window).performClick();
        // ParkingSteps.next follows the activity the QR tap starts, the duration screen holding
        // the wheel.
        Activity duration = ParkingSteps.next(main);
        HKCircularPaymentFragment wheel = TicketSteps.fragment((FragmentActivity) duration, HKCircularPaymentFragment.class);
        TextView time = wheel.requireView().findViewById(R.id.time_text);
        View plus = wheel.requireView().findViewById(R.id.button_plus);
        // Each poll taps plus. performClick returns true once a click listener runs, but the time
        // text stays empty until the zone's tariff arrives, so the loop ends at the first tap that
        // shows a time.
        Host.waitFor(() -> plus.performClick() && time.getText().length() > 0, 20000); // once the zone's tariff is in
        String first = time.getText().toString();
        // A further tap must change the shown duration, proving plus adds a step after the tariff
        // loaded.
        wheel.requireView().findViewById(R.id.button_plus).performClick();
        UserSteps.idle();
        assertTrue(first + " -> " + time.getText(), !first.equals(time.getText().toString()));
        // The amount is shown with HK$, from the country's HKD currency.
        assertTrue(Host.screenText(duration), Host.screenText(duration).contains("HK$"));

        // buying: the meter's order (no plate in Hong Kong) is created, paid and confirmed
        assertTrue(duration.findViewById(R.id.buyTicketButton).performClick());
        Activity summary = ParkingSteps.next(duration);
        // Waits for the saved card's label on the summary, so the payment means are loaded before
        // buying.
        MapSteps.waitForText(summary, "VISA 1111");
        ParkingSteps.buy(summary);
        ParkingSteps.waitForDialog("Payment confirmed");
        // The server must hold exactly one order for this customer, with "confirmed" in its second
        // column.
        List<String[]> orders = TicketSteps.server().orders(email);
        assertEquals(1, orders.size());
        assertEquals("confirmed", orders.get(0)[1]);
    }
}
