// Stand-in for rxfingerprint's decryption event (com.mtramin.rxfingerprint.data), which the registry
// does not serve: the outcome, the sensor's message (HELP) and the decrypted text (AUTHENTICATED).
package com.mtramin.rxfingerprint.data;

public final class FingerprintDecryptionResult {

    private final FingerprintResult result;
    private final String message;
    private final String decrypted;

    public FingerprintDecryptionResult(FingerprintResult result, String message, String decrypted) {
        this.result = result;
        this.message = message;
        this.decrypted = decrypted;
    }

    public FingerprintResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getDecrypted() {
        return decrypted;
    }
}
