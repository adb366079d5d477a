package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.activities.fine.FineDetailsActivity;
import group.flowbird.mpp.fragments.history.FineOrderDetailsFragment;
import group.flowbird.mpp.fragments.history.HistoryListFragment;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog;
import group.flowbird.mpp.fragments.onstreet.OnStreetFineSummaryFragment;
import group.flowbird.mpp.fragments.onstreet.OnStreetFinesFragment;
import group.flowbird.mpp.views.CustomBottomNavigationView;
import group.flowbird.mpp.views.textInput.PickInputField;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * Job: fines. A fine the enforcement side issued (set up on the server) is searched from the fines
 * tab by city, number and plate; its summary shows; accepting it downloads the acceptance PDF and
 * hands it to a viewer through the app's FileProvider; paying it with the card settles it. A paid
 * fine's details, opened from the history, download its receipt PDF from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FinesTest {

    private static final String PREFIX = "33063000000000";
    private static final String PLATE = "GH789JK";

    @Test
    public void searchAcceptAndPayAFine() throws Exception {
        String fine = PREFIX + "123456789012";
        Activity main = signedInWithCar();
        BackendServer.current().addFine(fine, PLATE, 1033, 3500);
        searchFine(main, "123456789012");

        OnStreetFineSummaryFragment summary = waitForSummary(main);
        View v = summary.requireView();
        assertTrue(Host.viewText(v).contains("33063"));
        assertTrue(Host.viewText(v).contains(PLATE));
        assertTrue(((android.widget.TextView) v.findViewById(R.id.paidAmountTextView)).getText().toString().contains("35"));

        // accept: the acceptance PDF is fetched, saved in Downloads and opened by a viewer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Downloads folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        freshFileProviderRoots();
        v.findViewById(R.id.acceptTextView).performClick();
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri pdf = view.getData();
        assertEquals("com.parkeon.whoosh.provider", pdf.getAuthority());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                pdf.getLastPathSegment());
        // not paid yet: it shows what is due, no receipt
        String acceptance = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        assertTrue(acceptance, acceptance.startsWith("%PDF") && acceptance.contains("Amount due: 35.00 EUR") && !acceptance.contains("receipt"));
        assertTrue(((android.widget.CheckBox) v.findViewById(R.id.rulesAgreeCheckBox)).isChecked());

        // pay with the customer's card
        Host.waitFor(() -> summary.getSelectedPaymentAccount() != null, 20000);
        v.findViewById(com.parkeon.whoosh.R.id.purchaseButton).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FineConfirmationAlertDialog, 20000);
        assertNotNull(BackendServer.current().finePaidBy(fine));

        // the paid fine's PDF, from the confirmation: the download service fetches it
        ShadowDialog.getLatestDialog().findViewById(R.id.pdfDownloadTextView).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor(() -> shadowOf(dm).getRequestCount() == 1, 20000);
    }

    @Test
    public void aFineNumberTheServerDoesNotKnowIsReported() throws Exception {
        Activity main = signedInWithCar();
        searchFine(main, "999999999999");
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        assertTrue(Host.viewText(UserSteps.popup().getWindow().getDecorView()).contains(
                main.getString(R.string.fps_error_unknown_reference_message)));
    }

    @Test
    public void aPaidFinesPdfDownloadsFromItsDetails() throws Exception {
        String fine = PREFIX + "210987654321";
        String email = TicketSteps.customer();
        String order = TicketSteps.server().addPaidFine(email, fine, TicketSteps.PLATE, 1033, 3500);
        androidx.fragment.app.FragmentActivity main = (androidx.fragment.app.FragmentActivity) TicketSteps.logIn(email);

        // the history tab of my sessions lists the fine; its row opens the fine's details
        tab(main, R.id.sessions);
        HistoryListFragment history = TicketSteps.fragment(main, HistoryListFragment.class);
        View tab = group.flowbird.mpp.StartSteps.find(main.getWindow().getDecorView(), "History");
        while (!(tab instanceof com.google.android.material.tabs.TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        MapSteps.clickRow(MapSteps.waitForText(history.requireView(), "987 654 321"));
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        FineDetailsActivity details = (FineDetailsActivity) UserSteps.followTo(main, FineDetailsActivity.class);
        FineOrderDetailsFragment fragment = TicketSteps.fragment(details, FineOrderDetailsFragment.class);
        assertTrue(Host.screenText(details), Host.screenText(details).contains(TicketSteps.PLATE));

        // its PDF: the download service fetches it from the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TicketSteps.view(details, fragment, R.id.pdfDetailsField).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Host.waitFor(() -> shadowOf(dm).getRequestCount() == 1, 20000);
        String pdf = TicketSteps.download(dm);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("order " + order) && pdf.contains("Fine " + fine));
    }

    private static Activity signedInWithCar() throws Exception {
        BackendServer server = Host.start();
        Activity main = UserSteps.signedIn();
        server.addVehicle(UserSteps.lastEmail, PLATE, "Clio");
        server.addCard(UserSteps.lastEmail, "XXXXXXXXXXXX1111");
        return main;
    }

    /** The fines tab: the city picked in its dialog, the number typed after the city's prefix, Find. */
    private static void searchFine(Activity main, String number) throws Exception {
        tab(main, R.id.fines);
        OnStreetFinesFragment fines = UserSteps.fragment((androidx.fragment.app.FragmentActivity) main, OnStreetFinesFragment.class);
        View v = fines.requireView();
        TextInputField plate = v.findViewById(R.id.vehicleTextInputField);
        Host.waitFor(() -> PLATE.contentEquals(plate.getText()), 20000);
        PickInputField city = v.findViewById(R.id.cityPickInputField);
        View cityText = city.findViewById(R.id.editText);
        cityText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        UserSteps.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        int bordeaux = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Bordeaux".equals(String.valueOf(list.getAdapter().getItem(i)))) bordeaux = i;
        }
        list.performItemClick(list.getChildAt(bordeaux), bordeaux, bordeaux);
        UserSteps.idle();
        TextInputField fps = v.findViewById(R.id.fpsNumberTextInputField);
        fps.getEditText().append(number);
        UserSteps.idle();
        View find = v.findViewById(R.id.findButton);
        assertTrue(fps.getText().toString(), find.isEnabled());
        find.performClick();
    }

    private static OnStreetFineSummaryFragment waitForSummary(Activity main) throws Exception {
        androidx.fragment.app.FragmentActivity a = (androidx.fragment.app.FragmentActivity) main;
        Host.waitFor(() -> a.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OnStreetFineSummaryFragment && f.getView() != null), 20000);
        return UserSteps.fragment(a, OnStreetFineSummaryFragment.class);
    }

    /**
     * As on a device, where each run is a new process: FileProvider's static cache of storage roots,
     * filled in this JVM by an earlier test whose storage folders are gone, starts empty.
     */
    static void freshFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Taps a tab of the main screen's bottom bar, once the screen has opened its start tab (after the
     * ongoing parkings load; a tap before that would be undone by it).
     */
    static void tab(Activity main, int id) throws InterruptedException {
        Host.waitFor(() -> ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) != null, 20000);
        CustomBottomNavigationView bar = findBar(main.getWindow().getDecorView());
        assertNotNull(bar);
        bar.getItemById(id).getSecond().performClick();
        UserSteps.idle();
    }

    private static CustomBottomNavigationView findBar(View v) {
        if (v instanceof CustomBottomNavigationView) return (CustomBottomNavigationView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CustomBottomNavigationView b = findBar(g.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
