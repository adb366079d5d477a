// Stand-in for rxfingerprint's authentication error (com.mtramin.rxfingerprint.data), which the
// registry does not serve: the fingerprint manager gave up (too many attempts, sensor error, ...)
// with the message it reported.
package com.mtramin.rxfingerprint.data;

public class FingerprintAuthenticationException extends Exception {

    public FingerprintAuthenticationException(CharSequence message) {
        super(message == null ? null : message.toString());
    }
}
