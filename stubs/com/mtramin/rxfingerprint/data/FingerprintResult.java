// Stand-in for rxfingerprint's outcome of one fingerprint event (com.mtramin.rxfingerprint.data),
// which the registry does not serve.
package com.mtramin.rxfingerprint.data;

public enum FingerprintResult {
    /** A finger was read but not recognised; the scan goes on. */
    FAILED,
    /** The sensor has advice for the user (in the result's message); the scan goes on. */
    HELP,
    /** A finger was recognised and the crypto operation is done. */
    AUTHENTICATED
}
