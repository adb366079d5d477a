/*
 * Extends the encrypt callbacks with delivery of a fingerprint-decrypted string.
 */
package group.flowbird.mpp.fingerprint;

public interface OnFingerprintListener extends OnFingerprintEncryptListener {
    void onSuccessDecrypt(String decrypted);
}
