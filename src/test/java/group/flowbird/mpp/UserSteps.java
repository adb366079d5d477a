package group.flowbird.mpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.CountryPickerActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.SplashActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;
import group.flowbird.mpp.activities.WhooshRegistrationActivity;
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

import backend.ServerAccounts;

/**
 * The shared steps of the account jobs, done as a user does them on the app's screens: start the app
 * (picking the favourite country on a first start), sign up a private customer, log in with a
 * password. Other job tests start from {@link #signedIn()}.
 */
public final class UserSteps {

    /** A password the sign-up form accepts (length and character classes). */
    public static final String PASSWORD = "Secret12!";

    private static final AtomicInteger SEQ = new AtomicInteger();

    private UserSteps() {
    }

    /** A new user's e-mail and phone, unique in the JVM (the back-end replacement lives as long). */
    public static String newEmail() {
        return "user" + System.nanoTime() % 100000 + "-" + SEQ.incrementAndGet() + "@example.com";
    }

    public static String newPhone() {
        return "+3361" + String.format("%07d", (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 10000000);
    }

    /**
     * The app from its launcher activity to the login screen: on a first start the user picks the
     * country (by its name in the picker) and continues. The tutorial counts as seen.
     */
    public static LoginActivity startToLogin(String countryName) throws Exception {
        // as on a device: Retrofit then hands the app its answers on the main thread (it picks its
        // platform from the VM's name once, at its first use)
        System.setProperty("java.vm.name", "Dalvik");
        Host.start();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        DeviceKeyStore.install(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStartTuto", false).commit();
        SplashActivity splash = Host.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runServices();
        View select = splash.findViewById(R.id.splash_countrySelect);
        Host.waitFor(() -> select.getVisibility() == View.VISIBLE || next(splash) != null, 20000);
        if (next(splash) == null) {
            select.performClick();
            CountryPickerActivity picker = (CountryPickerActivity) followTo(splash, CountryPickerActivity.class);
            ((EditText) picker.findViewById(R.id.searchField)).setText(countryName);
            layout(picker);
            click(picker, countryName);
            returnResult(splash, picker);
            splash.findViewById(R.id.splash_button).performClick();
        }
        return (LoginActivity) followTo(splash, LoginActivity.class);
    }

    /**
     * Signs up a private customer from the login screen through the registration form: e-mail, phone,
     * password twice, the EULA and privacy boxes, then Finish. Returns the welcome screen.
     */
    public static ThankYouPrivateActivity signUp(LoginActivity login, String email, String phone, String password)
            throws Exception {
        login.findViewById(R.id.registerButton).performClick();
        WhooshRegistrationActivity registration = (WhooshRegistrationActivity) followTo(login, WhooshRegistrationActivity.class);
        View form = fragment(registration, PrivateRegistrationFragment.class).requireView();
        idle();
        type(form, R.id.mailTextInputField, email);
        type(form, com.parkeon.whoosh.R.id.phoneSelectionInputField, phone);
        type(form, R.id.passwordTextInputField, password);
        type(form, R.id.passwordConfirmTextInputField, password);
        form.findViewById(R.id.eula_accept_checkbox).performClick();
        form.findViewById(R.id.dpp_accept_checkbox).performClick();
        form.findViewById(R.id.registrationButton).performClick();
        // the phone's SMS code, when the app asks for it
        Host.waitFor(() -> next(registration) != null || codeScreen(registration) != null, 20000);
        if (codeScreen(registration) != null) {
            enterCode(registration, backend.BackendServer.current().smsCode(phone));
        }
        Host.waitFor(() -> next(registration) != null, 20000);
        assertTrue(ServerAccounts.exists(email));
        return (ThankYouPrivateActivity) followTo(registration, ThankYouPrivateActivity.class);
    }

    /** The screen of the SMS code (VerificationCodeFragment) the activity shows, or null. */
    public static View codeScreen(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof group.flowbird.mpp.fragments.VerificationCodeFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Types the code on the activity's SMS code screen and confirms; waits for the app's answer. */
    public static void enterCode(FragmentActivity activity, String code) throws Exception {
        View screen = codeScreen(activity);
        type(screen, R.id.verificationEditText, code);
        screen.findViewById(R.id.verificationButton).performClick();
        Host.waitFor(() -> popup() != null || codeScreen(activity) == null || next(activity) != null, 20000);
    }

    /** Logs in from the login screen with the form; returns the screen the app opens (the main one). */
    public static Activity logIn(LoginActivity login, String identifier, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginEditText)).setText(identifier);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.login_okButton).performClick();
        Host.waitFor(() -> next(login) != null || login.isFinishing(), 20000);
        return Host.follow(login);
    }

    /**
     * A new private customer signed up through the app's screens, then logged in from a fresh start:
     * the app's main screen. The e-mail is {@link #lastEmail}.
     */
    public static Activity signedIn() throws Exception {
        lastEmail = newEmail();
        signUp(startToLogin("France"), lastEmail, newPhone(), PASSWORD);
        LoginActivity login = startToLogin("France");
        return logIn(login, lastEmail, PASSWORD);
    }

    public static String lastEmail;

    // ---- screen steps ----

    /** A finger's tap on the view: pressed, then released over it (a toggle heeds only a pressed button). */
    public static void tap(View view) {
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The intent the activity asked Android to start, without taking it, or null. */
    public static Intent next(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the activity of the given type the app asked for, passing over others started before it. */
    public static Activity followTo(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next;
        while ((next = next(from)) != null && !next.getComponent().getClassName().equals(type.getName())) {
            shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no " + type.getSimpleName() + " started from " + from, next);
        return Host.follow(from);
    }

    /** Hands the result a finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** The fragment of the given type the activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /** Types into a text field of a layout (the app's input views or a plain EditText). */
    public static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        EditText edit = v instanceof TextInputField ? ((TextInputField) v).getEditText() : (EditText) v;
        edit.requestFocus();
        edit.setText(text);
    }

    /** Clicks the view showing the text (or its nearest parent that takes clicks); typed text does not count. */
    public static void click(Activity activity, String text) {
        View v = AccountSteps.find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows \"" + text + "\"", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
    }


    /** The app's message popup on screen (the latest one shown, if it still shows), or null. */
    public static group.flowbird.mpp.views.Popup popup() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof group.flowbird.mpp.views.Popup && d.isShowing() ? (group.flowbird.mpp.views.Popup) d : null;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays the window out (list views bind their rows on layout). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }
}
