package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: a user type the zone asks details for: the zone offers the mobility inclusion card type to a
 * PMR vehicle; its pop-up leads to the ID-card entry, then to the wheel and a paid order with that
 * user type and card number on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTypesTest {

    @Test
    public void theIdCardTypeAsksForTheCardNumberThenOrders() throws Exception {
        server().addVehicle(ParkingSteps.signUp(), "PM123AB", "My van", "pmr");
        server().addCard(UserSteps.lastEmail, "411111XXXXXX1111");
        Activity main = logInAt(45.9028, 6.1248);
        pickCar(main, "PM123AB");
        openZone(main, "Bonlieu", 45.9030, 6.1250);

        // the zone's only type for this vehicle asks for details: its pop-up, then the ID-card entry
        Activity status = next(main);
        Dialog popup = waitForDialog("disabled badge");
        popup.findViewById(android.R.id.button1).performClick();
        Activity card = next(status);
        TextInputLayout numberLayout = (TextInputLayout) waitForView(card, TextInputLayout.class);
        EditText number = (EditText) card.findViewById(R.id.etCmiNum);
        card.findViewById(R.id.okButton).performClick();
        assertNotNull(numberLayout.getError()); // no number: no way on
        number.setText("123456789");
        card.findViewById(R.id.okButton).performClick();
        UserSteps.returnResult(status, card);

        Activity duration = next(status);
        clickLabel(duration, "1h");
        duration.findViewById(R.id.buyTicketButton).performClick();
        Activity summary = next(duration);
        buy(summary);
        waitForDialog("Payment confirmed");
        assertEquals("confirmed", server().orders(UserSteps.lastEmail).get(0)[1]);
        assertArrayEquals(new String[]{"5", null, "12345 6789"}, server().orderChoices(UserSteps.lastEmail).get(0));
    }
}
