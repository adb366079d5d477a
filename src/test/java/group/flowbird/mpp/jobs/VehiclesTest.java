/*
 * Robolectric tests that drive the account's vehicle screens by taps and typing, then check the
 * result both in the backend's stored vehicles for the signed-in login and on screen, often after
 * a reload. Each test signs in and reaches the vehicle list through openVehicles, which works from
 * either the main screen or an account activity. Forms open with openAdd or by tapping a row that
 * reads "label (plate)". Every save is followed by confirmIfAsked, because the app may first ask
 * whether the plate is right. Stored results are polled with Host.waitFor for up to 20 seconds,
 * since saving finishes asynchronously.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.account.cars.VehicleCategoryFragment;
import group.flowbird.mpp.activities.AccountActivity;
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment;
import group.flowbird.mpp.fragments.account.vehicle.EditVehicleFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetParkingFragment;
import group.flowbird.mpp.fragments.parking.AddParkingVehicleFragment;
import group.flowbird.mpp.fragments.vehicles.AddPickParkingVehicleListFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;
import group.flowbird.mpp.views.Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.ServerAccountData;

/** Job: the customer's vehicles in "My account": list, add with its category, edit, delete, duplicate check. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    @Test
    public void addEditAndDeleteAreStoredAndShownAfterAReload() throws Exception {
        Activity main = UserSteps.signedIn();
        // Read straight after signing in, because the backend keys stored vehicles by this login
        // and every later ServerAccountData lookup uses it.
        String login = UserSteps.lastEmail;
        openVehicles(main);

        View form = openAdd(main);
        UserSteps.type(form, R.id.plateInputField, "AB123CD");
        UserSteps.type(form, com.parkeon.whoosh.R.id.labelInputField, "Family car");
        // Tapping the type row swaps the form for the category picker, and picking "Truck" brings
        // the add form back. The form view is then taken again from the fragment now shown before
        // its save button is pressed.
        form.findViewById(com.parkeon.whoosh.R.id.llVehicleType).performClick();
        UserSteps.idle();
        AccountSteps.shown((FragmentActivity) main, VehicleCategoryFragment.class);
        AccountSteps.tapRow(main, "Truck");
        AddVehicleFragment add = AccountSteps.shown((FragmentActivity) main, AddVehicleFragment.class);
        form = add.requireView();
        form.findViewById(R.id.actionButton).performClick();
        confirmIfAsked();
        // Waits for exactly one stored vehicle. Its fields then show that the plate, the label and
        // the picked category were all sent; the category is stored as "truck" although the row
        // read "Truck".
        Host.waitFor(() -> ServerAccountData.vehicles(login).size() == 1, 20000);
        JsonObject stored = ServerAccountData.vehicles(login).get(0);
        assertEquals("AB123CD", stored.get("plate").getAsString());
        assertEquals("Family car", stored.get("label").getAsString());
        assertEquals("truck", stored.get("category").getAsString());

        AccountSteps.shown((FragmentActivity) main, EditVehicleListFragment.class);
        // The row text follows the "label (plate)" pattern, so after the rename below the same
        // vehicle is looked up as "Work van (AB123CD)".
        AccountSteps.tapRow(main, "Family car (AB123CD)");
        View edit = AccountSteps.shown((FragmentActivity) main, EditVehicleFragment.class).requireView();
        UserSteps.type(edit, com.parkeon.whoosh.R.id.labelInputField, "Work van");
        edit.findViewById(R.id.actionButton).performClick();
        confirmIfAsked();
        // the plate is found kept (the vehicle itself): the app asks, OK updates it
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the stored label reads the new name; the edited vehicle is read as the first
        // entry of the stored list.
        Host.waitFor(() -> "Work van".equals(ServerAccountData.vehicles(login).get(0).get("label").getAsString()), 20000);

        // Reloading shows that the renamed row comes from the server's data, not from the earlier
        // screen's state.
        Activity reloaded = AccountSteps.reload();
        openVehicles(reloaded);
        AccountSteps.tapRow(reloaded, "Work van (AB123CD)");
        AccountSteps.shown((FragmentActivity) reloaded, EditVehicleFragment.class);
        // Delete is the toolbar item found by its trash-can drawable id. It asks for confirmation,
        // and the positive button sends the deletion.
        shadowOf(reloaded).clickMenuItem(R.drawable.ic_trash_can_cover);
        UserSteps.idle();
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ServerAccountData.vehicles(login).isEmpty(), 20000);
        AccountSteps.shown((FragmentActivity) reloaded, EditVehicleListFragment.class);
        AccountSteps.settle();
        // The list settles after the deletion before the row is looked for, and no view may still
        // show it.
        assertNull(AccountSteps.find(reloaded.getWindow().getDecorView(), "Work van (AB123CD)"));
    }

    @Test
    public void aPlateAlreadyKeptUpdatesThatVehicleInsteadOfAddingASecond() throws Exception {
        Activity main = UserSteps.signedIn();
        String login = UserSteps.lastEmail;
        // Seeds a vehicle with the same plate on the server before the list opens, so the add
        // below meets a plate already kept.
        Host.start().addVehicle(login, "EF456GH", "Old label");
        openVehicles(main);

        View form = openAdd(main);
        UserSteps.type(form, R.id.plateInputField, "EF456GH");
        UserSteps.type(form, com.parkeon.whoosh.R.id.labelInputField, "New label");
        form.findViewById(R.id.actionButton).performClick();
        confirmIfAsked();
        // Waits for the popup whose text mentions "already exists", not just any popup, because a
        // plate-format question may have come first.
        Host.waitFor(() -> UserSteps.popup() != null
                && Host.viewText(UserSteps.popup().getWindow().getDecorView()).contains("already exists"), 20000);
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountSteps.shown((FragmentActivity) main, EditVehicleListFragment.class);
        AccountSteps.settle();
        List<JsonObject> vehicles = ServerAccountData.vehicles(login);
        // A single vehicle carrying the new label shows that the confirmed add updated the seeded
        // vehicle instead of storing a second one.
        assertEquals(1, vehicles.size());
        assertEquals("New label", vehicles.get(0).get("label").getAsString());
    }

    @Test
    public void theDrawersAccountScreenOpensTheVehicleAndTheAddForm() throws Exception {
        Activity main = UserSteps.signedIn();
        Host.start().addVehicle(UserSteps.lastEmail, "IJ789KL", "Second car");
        // An AccountActivity reached from the drawer takes openVehicles' first branch, which taps
        // "Vehicles" without opening a tab.
        AccountActivity account = AccountSteps.accountFromTheDrawer(main);
        openVehicles(account);

        AccountSteps.tapRow(account, "Second car (IJ789KL)");
        AccountSteps.shown(account, EditVehicleFragment.class);
        // Back from the edit screen returns to the list, and the list's add button must still open
        // the add form.
        account.onBackPressed();
        UserSteps.idle();
        AccountSteps.shown(account, EditVehicleListFragment.class).requireView()
                .findViewById(R.id.add_car_button).performClick();
        UserSteps.idle();
        assertNotNull(AccountSteps.shown(account, AddVehicleFragment.class));
    }

    @Test
    public void aVehicleAddedInTheParkingFlowIsKeptWhenSaveIsTicked() throws Exception {
        Activity main = UserSteps.signedIn();
        String login = UserSteps.lastEmail;
        // The parking screen is settled and laid out before the vehicle list's add button is
        // looked up and pressed.
        AccountSteps.shown((FragmentActivity) main, OffStreetParkingFragment.class);
        AccountSteps.settle();
        UserSteps.layout(main);
        AccountSteps.shown((FragmentActivity) main, AddPickParkingVehicleListFragment.class).requireView()
                .findViewById(R.id.add_car_button).performClick();
        UserSteps.idle();
        View form = AccountSteps.shown((FragmentActivity) main, AddParkingVehicleFragment.class).requireView();
        UserSteps.type(form, R.id.plateInputField, "MN012OP");
        UserSteps.type(form, com.parkeon.whoosh.R.id.labelInputField, "Rental");
        // Ticking the save box is what makes a vehicle added during parking also stored on the
        // account, which is checked on the server and after a reload.
        form.findViewById(R.id.saveCheckbox).performClick();
        form.findViewById(R.id.actionButton).performClick();
        confirmIfAsked();
        Host.waitFor(() -> ServerAccountData.vehicles(login).size() == 1, 20000);
        assertEquals("MN012OP", ServerAccountData.vehicles(login).get(0).get("plate").getAsString());

        Activity reloaded = AccountSteps.reload();
        openVehicles(reloaded);
        assertNotNull(AccountSteps.find(reloaded.getWindow().getDecorView(), "Rental (MN012OP)"));
    }

    static void openVehicles(Activity host) throws Exception {
        // An account activity already shows the account menu, while the main screen first needs
        // its account tab opened.
        if (host instanceof AccountActivity) {
            AccountSteps.tapRow(host, "Vehicles");
        } else {
            AccountSteps.openAccountTab(host);
            AccountSteps.tapRow(host, "Vehicles");
        }
        // Both branches end on the vehicle list, settled and laid out, so callers can tap or look
        // up its rows straight away.
        AccountSteps.shown((FragmentActivity) host, EditVehicleListFragment.class);
        AccountSteps.settle();
        UserSteps.layout(host);
    }

    private static View openAdd(Activity main) throws Exception {
        // Presses the list's add button and returns the add form's root view for typing into.
        AccountSteps.shown((FragmentActivity) main, EditVehicleListFragment.class).requireView()
                .findViewById(R.id.add_car_button).performClick();
        UserSteps.idle();
        return AccountSteps.shown((FragmentActivity) main, AddVehicleFragment.class).requireView();
    }

    /** The plate-format question ("is the plate right?") is answered yes when the app asks it. */
    private static void confirmIfAsked() {
        // Does nothing when no popup is shown or when the popup asks something else, leaving such
        // a popup, like the duplicate-plate one, to the caller.
        UserSteps.idle();
        Popup popup = UserSteps.popup();
        if (popup != null && Host.viewText(popup.getWindow().getDecorView()).contains("check that the licence plate")) {
            popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            UserSteps.idle();
        }
    }
}
