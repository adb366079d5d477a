package group.flowbird.mpp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.splitinstall.SplitInstallManager;

import javax.inject.Inject;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.db.FlowbirdDBRepository;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.helpers.LocationHelper;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.rest.UserErrorProvider;
import group.flowbird.mpp.translation.SharedPreferencesManager;
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's fragments: gets the shared objects injected, answers the requests it sends as
 * a Retrofit callback (2xx to onSuccessResponse, the rest to onUnSuccessResponse) and shows
 * messages and dialogs through the hosting AbstractActivity.
 */
public abstract class AbstractFragment extends DynamicUiFragment implements Callback, LocationHelper.Listener {

    @Inject
    FlowbirdDBRepository flowbirdDBRepository;

    @Inject
    ResourceHelper resourceHelper;

    @Inject
    SplitInstallManager moduleManager;

    /**
     * Null when the ePurse feature module is not available.
     */
    @Inject
    @Nullable
    EPurseFeature ePurseFeature;

    @Inject
    FlowbirdRepository flowbirdRepository;

    private Dialog alertDialog;

    public AbstractFragment() {
        ApplicationParkeon.getRootComponent().inject(this);
    }

    public FlowbirdRepository getRepository() {
        return flowbirdRepository;
    }

    public FlowbirdDBRepository getFlowbirdDBRepository() {
        return flowbirdDBRepository;
    }

    public ResourceHelper getResHelper() {
        return resourceHelper;
    }

    public SplitInstallManager getModuleManager() {
        return moduleManager;
    }

    @Nullable
    public EPurseFeature getEPurse() {
        return ePurseFeature;
    }

    public String getTranslatedString(@StringRes int resId) {
        return SharedPreferencesManager.getInstance().getTranslateString(resId).toString();
    }

    /**
     * The translation of the string named stringName, or defVal; null when the fragment is not
     * hosted by an AbstractActivity.
     */
    @Nullable
    public CharSequence getDynamicTranslatedString(String stringName, CharSequence defVal) {
        FragmentActivity activity = getActivity();
        return activity instanceof AbstractActivity ? ((AbstractActivity) activity).getTranslatedString(stringName, defVal) : null;
    }

    /**
     * The translation of the string resource named stringName.
     */
    public String getTranslatedStringByName(String stringName) {
        FragmentActivity activity = getActivity();
        int resId = getResources().getIdentifier(stringName, "string", activity != null ? activity.getPackageName() : null);
        return getTranslatedString(resId);
    }

    /**
     * Whether fines (FPS) are on for the signed-in customer, as the host activity tells.
     */
    public boolean isFpsActive() {
        FragmentActivity activity = getActivity();
        return activity instanceof AbstractActivity && ((AbstractActivity) activity).isFpsActive();
    }

    /**
     * Shows the translated message in the host's alert dialog. Nothing is shown when the fragment
     * is not hosted by an AbstractActivity.
     */
    public void displayMessage(@StringRes int messageResId) {
        if (messageResId != 0) {
            displayMessage(getTranslatedString(messageResId));
        }
    }

    public void displayMessage(CharSequence message) {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractActivity && message != null) {
            ((AbstractActivity) activity).displayAlertDialog(message, null);
        }
    }

    /**
     * Shows the dialog and keeps it as the one dismissAlertDialog closes; the previous one is
     * closed first.
     */
    public void displayDialog(Dialog dialog) {
        FragmentActivity activity = getActivity();
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dismissAlertDialog();
            dialog.show();
            alertDialog = dialog;
        }
    }

    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    /**
     * A popup with the message and one OK button calling the listener (or, when it is null,
     * closing the popup and calling dialogPositiveClick).
     */
    public void showAlertDialog(@StringRes int messageResId, boolean cancelable, @Nullable DialogInterface.OnClickListener listener) {
        showAlertDialog(getTranslatedString(messageResId), cancelable, listener);
    }

    public void showAlertDialog(CharSequence message, boolean cancelable, @Nullable DialogInterface.OnClickListener listener) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Popup popup = new Popup(context, getUiParams());
        popup.setCancelable(cancelable);
        popup.setMessage(message);
        if (listener != null) {
            popup.setNegativeButton(R.string.general_ok, listener);
        } else {
            popup.setNegativeButton(R.string.general_ok, (dialog, which) -> dialogPositiveClick());
        }
        displayDialog(popup);
    }

    /**
     * A popup with the message and two buttons; the listener receives the button clicked.
     */
    public void showAlertDialog(@StringRes int messageResId, boolean cancelable, @StringRes int negativeResId,
                                @StringRes int positiveResId, @Nullable DialogInterface.OnClickListener listener) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Popup popup = new Popup(context, getUiParams());
        popup.setCancelable(cancelable);
        popup.setMessage(messageResId);
        popup.setNegativeButton(negativeResId, listener);
        popup.setPositiveButton(positiveResId, listener);
        displayDialog(popup);
    }

    /**
     * Run when OK is pressed on an alert shown without a listener of its own.
     */
    public void dialogPositiveClick() {
    }

    public boolean isUserAuthenticated() {
        return flowbirdRepository != null && flowbirdRepository.getAccountRepository().getCurrentCustomer() != null;
    }

    /**
     * Play services status of the device, ConnectionResult.SUCCESS (0) when usable.
     */
    public int checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext());
    }

    public void hideSoftKeyboard() {
        FragmentActivity activity = getActivity();
        View view = getView();
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The message matching an HTTP error code.
     */
    public int getApiErrorMessageResID(int code) {
        return UserErrorProvider.INSTANCE.getUserErrorMessageResID(code);
    }

    public void displayFailResponseErrorMessage(Throwable throwable) {
        displayMessage(UserErrorProvider.INSTANCE.getFailResponseErrorMessageResId(throwable));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            onSuccessResponse(call, response);
        } else {
            onUnSuccessResponse(call, response);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        displayFailResponseErrorMessage(t);
    }

    protected void onSuccessResponse(Call<Object> call, Response<Object> successResponse) {
    }

    protected void onUnSuccessResponse(Call<Object> call, Response<Object> unSuccessResponse) {
        displayUnSuccessResponseErrorMessage(unSuccessResponse);
    }

    protected void displayUnSuccessResponseErrorMessage(Response<Object> unSuccessResponse) {
        displayMessage(new ParkeonApiError(unSuccessResponse).getMessageId());
    }
}
