// Stand-in for rxfingerprint (com.mtramin.rxfingerprint.RxFingerprint), which the registry does not
// serve. A small replacement over Android's FingerprintManager: encrypt and decrypt start a
// fingerprint scan and emit one event per scan event (FAILED, HELP), then the AUTHENTICATED result
// and complete; a scan error ends the stream with FingerprintAuthenticationException. The text is
// encrypted with AES (javax.crypto) under a key kept per key name in the app's private preferences;
// decrypting under a key name that has no key ends with KeyPermanentlyInvalidatedException.
// Disposing the stream cancels the scan.
package com.mtramin.rxfingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import com.mtramin.rxfingerprint.data.FingerprintAuthenticationException;
import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintEncryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintResult;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public final class RxFingerprint {

    private static final String KEYS_FILE = "rxfingerprint_keys";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SEPARATOR = ":";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private RxFingerprint() {
    }

    /** True when the device has a fingerprint sensor and at least one enrolled fingerprint. */
    public static boolean isAvailable(Context context) {
        FingerprintManager manager = fingerprintManager(context);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static boolean isUnavailable(Context context) {
        return !isAvailable(context);
    }

    /** True when the error means the key behind the encrypted text is gone for good. */
    public static boolean keyInvalidated(Throwable throwable) {
        return throwable instanceof KeyPermanentlyInvalidatedException;
    }

    public static Observable<FingerprintEncryptionResult> encrypt(Context context, String keyName, String toEncrypt) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(emitter -> {
            SecretKey key = loadKey(appContext, keyName);
            if (key == null) {
                key = createKey(appContext, keyName);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            authenticate(context, cipher, emitter, new Scan<FingerprintEncryptionResult>() {
                @Override
                FingerprintEncryptionResult event(FingerprintResult result, String message) {
                    return new FingerprintEncryptionResult(result, message, null);
                }

                @Override
                FingerprintEncryptionResult authenticated(Cipher authenticatedCipher) throws Exception {
                    byte[] encrypted = authenticatedCipher.doFinal(toEncrypt.getBytes(UTF_8));
                    String text = Base64.encodeToString(authenticatedCipher.getIV(), Base64.NO_WRAP) + SEPARATOR
                            + Base64.encodeToString(encrypted, Base64.NO_WRAP);
                    return new FingerprintEncryptionResult(FingerprintResult.AUTHENTICATED, null, text);
                }
            });
        });
    }

    public static Observable<FingerprintDecryptionResult> decrypt(Context context, String keyName, String toDecrypt) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(emitter -> {
            SecretKey key = loadKey(appContext, keyName);
            if (key == null) {
                emitter.onError(new KeyPermanentlyInvalidatedException());
                return;
            }
            int separator = toDecrypt == null ? -1 : toDecrypt.indexOf(SEPARATOR);
            if (separator < 0) {
                emitter.onError(new IllegalArgumentException("Not a text encrypted by RxFingerprint.encrypt"));
                return;
            }
            byte[] iv = Base64.decode(toDecrypt.substring(0, separator), Base64.NO_WRAP);
            byte[] encrypted = Base64.decode(toDecrypt.substring(separator + 1), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            authenticate(context, cipher, emitter, new Scan<FingerprintDecryptionResult>() {
                @Override
                FingerprintDecryptionResult event(FingerprintResult result, String message) {
                    return new FingerprintDecryptionResult(result, message, null);
                }

                @Override
                FingerprintDecryptionResult authenticated(Cipher authenticatedCipher) throws Exception {
                    String text = new String(authenticatedCipher.doFinal(encrypted), UTF_8);
                    return new FingerprintDecryptionResult(FingerprintResult.AUTHENTICATED, null, text);
                }
            });
        });
    }

    /** Turns the scan's events into stream items of one result type. */
    private abstract static class Scan<T> {
        abstract T event(FingerprintResult result, String message);

        abstract T authenticated(Cipher authenticatedCipher) throws Exception;
    }

    private static <T> void authenticate(Context context, Cipher cipher, ObservableEmitter<T> emitter, Scan<T> scan) {
        FingerprintManager manager = fingerprintManager(context);
        if (manager == null) {
            emitter.onError(new IllegalStateException("Fingerprint authentication is not available"));
            return;
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        emitter.setCancellable(cancellationSignal::cancel);
        manager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        emitter.tryOnError(new FingerprintAuthenticationException(errString));
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        emitter.onNext(scan.event(FingerprintResult.HELP, helpString == null ? null : helpString.toString()));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        emitter.onNext(scan.event(FingerprintResult.FAILED, null));
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        Cipher authenticatedCipher = cipher;
                        if (result != null && result.getCryptoObject() != null && result.getCryptoObject().getCipher() != null) {
                            authenticatedCipher = result.getCryptoObject().getCipher();
                        }
                        try {
                            emitter.onNext(scan.authenticated(authenticatedCipher));
                            emitter.onComplete();
                        } catch (Exception e) {
                            emitter.tryOnError(e);
                        }
                    }
                }, null);
    }

    private static FingerprintManager fingerprintManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return context.getSystemService(FingerprintManager.class);
    }

    private static SharedPreferences keys(Context context) {
        return context.getSharedPreferences(KEYS_FILE, Context.MODE_PRIVATE);
    }

    private static SecretKey loadKey(Context context, String keyName) {
        String stored = keys(context).getString(keyName, null);
        if (stored == null) {
            return null;
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    /**
     * The key is an ordinary AES key kept Base64-encoded in app preferences, so the cipher works
     * with or without a scan; rxfingerprint keeps its key in the Android Keystore, where the
     * cipher can be used only after a successful fingerprint scan.
     */
    private static SecretKey createKey(Context context, String keyName) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        keys(context).edit().putString(keyName, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }
}
