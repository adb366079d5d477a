package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import group.flowbird.mpp.activities.AbstractActivity;

/** Steps on the signed-in screens: the account tab and its lists (rows of list views). */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Opens the "My account" tab of the main screen. */
    public static void openAccount(AbstractActivity main) {
        UserSteps.click(main, main.getTranslatedString(R.string.general_my_account));
        UserSteps.layout(main);
    }

    /** Taps the row of a list on screen showing the text (string id, as the app translates it), scrolled to if needed. */
    public static void clickRow(AbstractActivity activity, int textId) {
        String text = activity.getTranslatedString(textId);
        List<AdapterView<?>> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (AdapterView<?> list : lists) {
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null) {
                    assertTrue(list.performItemClick(row, i, list.getItemIdAtPosition(i)));
                    UserSteps.layout(activity);
                    return;
                }
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** The lists shown, the one drawn last (on top) first. */
    private static void lists(View view, List<AdapterView<?>> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AdapterView) {
            out.add(0, (AdapterView<?>) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Signs out by hand: the account tab's disconnect row. */
    public static void logOut(AbstractActivity main) {
        openAccount(main);
        clickRow(main, R.string.general_disconnect);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
