/*
 * Persists login, password, an auth string and fingerprint settings in a private SharedPreferences
 * file, and encrypts login and password through KeystoreManager. An integer status key records
 * which of the two are already stored encrypted. Plaintext values found on read are encrypted in
 * place, and later reads decrypt them. Saving a login or password updates that status, and saving
 * a changed login also discards the fingerprint-encrypted password.
 */
package group.flowbird.mpp.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.utils.KeystoreManager;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.PhoneUtilsKt;

import java.lang.ref.WeakReference;

public class CredentialsKeeper {

    // Stored encryption state: nothing, password only, login only, or both encrypted
    private static final int ENCRYPTION_DEFAULT = 0;
    private static final int ENCRYPTION_PASS = 1;
    private static final int ENCRYPTION_LOGIN = 2;
    /**
     * These values are compared with < and >, so their numeric order matters: 1 and 3 mean the
     * password is encrypted, and 2 and 3 mean the login is.
     */
    private static final int ENCRYPTION_ALL = 3;

    private KeystoreManager keystoreManager;
    /**
     * Held weakly so this keeper does not keep the context alive; later uses fetch it again and
     * may get null.
     */
    private WeakReference<Context> contextRef;
    private final SharedPreferences preferences;
    private String packageName;


    public CredentialsKeeper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }

        this.contextRef = new WeakReference<Context>(context);
        this.preferences = context.getSharedPreferences(Preferences.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Captured once and used as the keystore alias for the password.
        this.packageName = contextRef.get().getPackageName();
    }

    private int getEncryptionState() {
        return preferences.getInt(Preferences.ENCRYPTION_STATUS, ENCRYPTION_DEFAULT);
    }

    private KeystoreManager getKeystoreManager() {
        if (keystoreManager == null) {
            keystoreManager = new KeystoreManager(contextRef.get());
        }
        return keystoreManager;
    }

    public void dropEncryptedPassword() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(Preferences.FINGERPRINT_ENCRYPTED_PASS);
        editor.apply();
    }

    public String getAuthStr() {
        return preferences.getString(Preferences.ENVIRONMENT_WIDGET_ID, null);
    }

    public String getEncryptedPassword() {
        return preferences.getString(Preferences.FINGERPRINT_ENCRYPTED_PASS, null);
    }

    public String getLogin() {
        String login = preferences.getString(Preferences.USERNAME, null);
        // States 2 and 3 mean the stored login is ciphertext under the USERNAME alias.
        if (getEncryptionState() > ENCRYPTION_PASS) {
            return getKeystoreManager().decryptString(Preferences.USERNAME, login);
        } else if (!TextUtils.isEmpty(login)) {
            // A plaintext login that is not yet encrypted: saveLogin encrypts and stores it, and
            // this call still returns the plaintext.
            saveLogin(login);
        } else {
            // There is nothing to migrate, so the login is marked as encrypted: state 0 becomes 2
            // and state 1 becomes 3.
            int encryptionState = ENCRYPTION_LOGIN;
            if (getEncryptionState() > ENCRYPTION_DEFAULT) encryptionState = ENCRYPTION_ALL;
            preferences.edit().putInt(Preferences.ENCRYPTION_STATUS, encryptionState).apply();
        }
        return login;
    }

    public String getPassword() {
        String password = preferences.getString(Preferences.PASSWORD, null);
        // True for states 1 and 3, the ones that include the password.
        if ((getEncryptionState() == ENCRYPTION_PASS) || (getEncryptionState() > ENCRYPTION_LOGIN)) {
            return getKeystoreManager().decryptString(packageName, password);
        } else if (!TextUtils.isEmpty(password)) {
            savePassword(password);
        } else {
            // Empty password: state 0 becomes 1 and state 2 becomes 3, marking the password as
            // handled.
            int encryptionMode = ENCRYPTION_PASS;
            if (getEncryptionState() > ENCRYPTION_PASS) encryptionMode = ENCRYPTION_ALL;
            preferences.edit().putInt(Preferences.ENCRYPTION_STATUS, encryptionMode).apply();
        }
        return password;
    }

    public boolean isEncryptedPasswordAvailable() {
        return preferences.contains(Preferences.FINGERPRINT_ENCRYPTED_PASS);
    }

    public boolean isNeedSuggestFingerprintUsage() {
        return preferences.getBoolean(Preferences.SUGGEST_FINGERPRINT_USAGE, true);
    }


    /**
     * Removing the suggestion flag makes isNeedSuggestFingerprintUsage fall back to its default of
     * true.
     */
    public void removePass() {
        preferences.edit()
                .remove(Preferences.PASSWORD)
                .remove(Preferences.SUGGEST_FINGERPRINT_USAGE)
                .apply();
    }

    public void saveAuthStr(String authStr) {
        preferences.edit().putString(Preferences.ENVIRONMENT_WIDGET_ID, authStr).apply();
    }

    public void saveEncryptedPassword(String encryptedPassword) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Preferences.FINGERPRINT_ENCRYPTED_PASS, encryptedPassword);
        editor.apply();
    }

    public void saveLogin(String login) {
        if (login != null) {
            // Short-circuiting keeps getLogin from being called while the login is still
            // plaintext, since getLogin would then call back into saveLogin.
            boolean dirty = getEncryptionState() < ENCRYPTION_LOGIN || !login.equals(getLogin());
            if (dirty) {
                // Replacing an already encrypted login drops the fingerprint-encrypted password
                // and turns the fingerprint suggestion back on.
                if (getEncryptionState() > ENCRYPTION_PASS) {
                    dropEncryptedPassword();
                    setSuggestFingerprintUsage(true);
                }
                // A login that is not an email is normalized as a phone number, which needs a live
                // context; without one nothing is saved.
                if (!ParkeonUtils.isCorrectEmail(login))  {
                    if (contextRef != null && contextRef.get() != null) {
                        login = PhoneUtilsKt.normalizePhoneNumber(contextRef != null ? contextRef.get() : null, login);
                    } else {
                        return;
                    }
                }
                // Status example: state 1 becomes 3 and state 0 becomes 2, while states 2 and 3
                // keep their login bit.
                preferences.edit()
                        .putString(Preferences.USERNAME, getKeystoreManager().encryptString(Preferences.USERNAME, login))
                        .putInt(Preferences.ENCRYPTION_STATUS, (getEncryptionState() == ENCRYPTION_PASS || getEncryptionState() == ENCRYPTION_ALL) ? ENCRYPTION_ALL : ENCRYPTION_LOGIN)
                        .apply();
            }
        }
    }

    /**
     * The status becomes 3 if the login is already encrypted (state 2 or 3), and 1 otherwise.
     */
    public void savePassword(String password) {
        preferences.edit()
                .putString(Preferences.PASSWORD, getKeystoreManager().encryptString(packageName, password))
                .putInt(Preferences.ENCRYPTION_STATUS, getEncryptionState() > ENCRYPTION_PASS ? ENCRYPTION_ALL : ENCRYPTION_PASS)
                .apply();
    }

    public void setSuggestFingerprintUsage(boolean suggest) {
        preferences.edit().putBoolean(Preferences.SUGGEST_FINGERPRINT_USAGE, suggest).apply();
    }

    /**
     * Preference keys; USERNAME also serves as the keystore alias for the login.
     */
    private interface Preferences {

        String PREFERENCES_FILE_NAME = Constants.PreferencesKey.PARKEON_PREFS;
        String ENVIRONMENT_WIDGET_ID = "widget_id";
        String USERNAME = "com.parkeon-mpp.androidapp.preferences_username";
        String PASSWORD = "remember_password";
        String FINGERPRINT_ENCRYPTED_PASS = "com.parkeon-mpp.androidapp.preferences_encrypted_password";
        String SUGGEST_FINGERPRINT_USAGE = "com.parkeon-mpp.androidapp.preferences_suggest_fingerprint_to_user";
        String ENCRYPTION_STATUS = "group.flowbird.mpp.encryption";
    }
}
