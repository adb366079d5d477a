// Stand-in for rxfingerprint's encryption event (com.mtramin.rxfingerprint.data), which the registry
// does not serve: the outcome, the sensor's message (HELP) and the encrypted text (AUTHENTICATED).
package com.mtramin.rxfingerprint.data;

public final class FingerprintEncryptionResult {

    private final FingerprintResult result;
    private final String message;
    private final String encrypted;

    public FingerprintEncryptionResult(FingerprintResult result, String message, String encrypted) {
        this.result = result;
        this.message = message;
        this.encrypted = encrypted;
    }

    public FingerprintResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getEncrypted() {
        return encrypted;
    }
}
