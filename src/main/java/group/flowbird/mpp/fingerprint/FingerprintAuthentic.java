/*
 * Drives fingerprint prompts in a Popup through RxFingerprint. In one mode it encrypts a string
 * under a fixed key and stores the result with CredentialsKeeper; in the other it decrypts a
 * string and passes it to the listener. A single disposable field holds the running fingerprint
 * subscription, and cancel buttons, errors and onStop dispose it.
 * showSuggestFingerprintUsageDialog asks the user first and opens the encrypt prompt on OK. The
 * suggestion flag is turned off on success or cancel and back on when the key is invalidated.
 */
package group.flowbird.mpp.fingerprint;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mtramin.rxfingerprint.RxFingerprint;
import com.mtramin.rxfingerprint.data.FingerprintAuthenticationException;

import group.flowbird.mpp.R;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class FingerprintAuthentic {

    /**
     * The same key name is passed to both the encrypt and decrypt calls.
     */
    private static final String KEY = "Fingerprint_Key";

    private Context context;
    private OnFingerprintEncryptListener listener;
    private CredentialsKeeper credentialsKeeper;
    /**
     * Starts as an empty disposable so the decrypt cancel button and onStop can dispose it before
     * any subscription exists.
     */
    private Disposable disposable = Disposables.empty();
    private UiParamsPresenter uiParamsPresenter;

    public FingerprintAuthentic(Context context) {
        this(context, null);
    }

    public FingerprintAuthentic(Context context, OnFingerprintEncryptListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }

        uiParamsPresenter = new UiParamsPresenter(context);
        this.context = context;
        this.listener = listener;
        this.credentialsKeeper = new CredentialsKeeper(context);
    }

    /**
     * Shared error path: it closes the prompt, stops the subscription and shows an alert only for
     * fingerprint authentication errors when the context is an AbstractActivity; other errors
     * close the prompt without a message.
     */
    private void handleAuthError(final Popup popup, Throwable throwable) {
        popup.dismiss();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (throwable instanceof FingerprintAuthenticationException) {
            if (context instanceof AbstractActivity) {
                ((AbstractActivity) context).displayAlertDialog(throwable.getLocalizedMessage(), null);
            }
        }
    }

    /**
     * On an invalidated key, the stored fingerprint-encrypted password is removed and the
     * suggestion flag is set again, so fingerprint setup can be offered anew.
     */
    private void handleKeyInvalidated(Popup popup) {
        if (popup != null) {
            popup.dismiss();
        }
        credentialsKeeper.dropEncryptedPassword();
        setSuggestFingerprintUsage(true);
    }

    public boolean isFingerprintAvailable() {
        return RxFingerprint.isAvailable(context);
    }

    public boolean isNeedSuggestFingerprintUsage() {
        return credentialsKeeper.isNeedSuggestFingerprintUsage();
    }

    public void onStop() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setSuggestFingerprintUsage(boolean suggest) {
        credentialsKeeper.setSuggestFingerprintUsage(suggest);
    }

    /**
     * isEncrypt picks the mode: true encrypts authStr and saves the result, and false decrypts
     * authStr and hands the plaintext to the listener.
     */
    public void showFingerprintDialog(final String authStr, final boolean isEncrypt) {
        final Popup popup = new Popup(context, uiParamsPresenter.getUiParams());
        popup.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.fingerprint_dialog_content, null);

        final TextView status = (TextView) dialogView.findViewById(R.id.fingerprint_status);
        popup.setView(dialogView);

        if (isEncrypt) {
            // In encrypt mode, cancel also turns the suggestion off and notifies the listener.
            popup.setNegativeButton(R.string.general_cancel, new CancelSuggestClickListener());
        } else {
            popup.setNegativeButton(context.getString(R.string.authent_authent_fingerprint_info_negative_action),
                    (dialog, which) -> {
                        disposable.dispose();
                        dialog.dismiss();
                    });
        }

        popup.show();

        if (isEncrypt) {
            // When RxFingerprint reports fingerprint as unavailable, no encryption starts and the
            // popup is left for its cancel button to close.
            if (!RxFingerprint.isUnavailable(context)) {
                disposable = RxFingerprint.encrypt(context, KEY, authStr)
                        .subscribe(result -> {
                            switch (result.getResult()) {
                                // FAILED and HELP leave the prompt open for another attempt and
                                // only update the status text.
                                case FAILED:
                                    status.setText(context.getString(R.string.authent_authent_fingerprint_info_not_recognized_message));
                                    break;
                                case HELP:
                                    status.setText(result.getMessage());
                                    break;
                                // Success stores the ciphertext, closes the prompt and stops
                                // further suggestions before telling the listener.
                                case AUTHENTICATED:
                                    String encrypted = result.getEncrypted();
                                    credentialsKeeper.saveEncryptedPassword(encrypted);
                                    popup.dismiss();
                                    setSuggestFingerprintUsage(false);
                                    if (listener != null) {
                                        listener.onSuccessEncrypt();
                                    }
                                    break;
                            }
                        }, throwable -> {
                            // Key invalidation cleanup runs before the common error path, which
                            // handles every error.
                            if (RxFingerprint.keyInvalidated(throwable)) handleKeyInvalidated(popup);
                            Log.e("ERROR", "encrypt", throwable);
                            handleAuthError(popup, throwable);
                        });
            }
        } else {
            disposable = RxFingerprint.decrypt(context, KEY, authStr)
                    .subscribe(result -> {
                        switch (result.getResult()) {
                            case FAILED:
                                status.setText(context.getString(R.string.authent_authent_fingerprint_info_not_recognized_message));
                                break;
                            case HELP:
                                status.setText(result.getMessage());
                                break;
                            case AUTHENTICATED:
                                String decrypted = result.getDecrypted();
                                // Only an OnFingerprintListener receives the decrypted value; with
                                // any other listener the prompt closes and nothing is delivered.
                                if (listener instanceof OnFingerprintListener) {
                                    ((OnFingerprintListener) listener).onSuccessDecrypt(decrypted);
                                }
                                popup.dismiss();
                                break;
                        }
                    }, throwable -> {
                        if (RxFingerprint.keyInvalidated(throwable)) handleKeyInvalidated(popup);
                        Log.e("ERROR", "decrypt", throwable);
                        handleAuthError(popup, throwable);
                    });
        }
    }

    /**
     * authStr is kept for the encrypt prompt that opens when the user presses OK.
     */
    public void showSuggestFingerprintUsageDialog(String authStr) {
        Popup popup = new Popup(context, uiParamsPresenter.getUiParams());
        popup.setCancelable(false);
        popup.setMessage(R.string.authent_alert_fingerprint_first_use_message);

        popup.setNegativeButton(R.string.general_cancel, new CancelSuggestClickListener());
        popup.setPositiveButton(R.string.general_ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            showFingerprintDialog(authStr, true);
        });

        popup.show();
    }

    /**
     * Shared cancel handler for the suggestion dialog and the encrypt prompt: it records that the
     * user declined, tells the listener and ends any running encryption.
     */
    private class CancelSuggestClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setSuggestFingerprintUsage(false);
            dialogInterface.dismiss();

            if (listener != null) {
                listener.onCancelSuggestFingerprintUsage();
            }

            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
