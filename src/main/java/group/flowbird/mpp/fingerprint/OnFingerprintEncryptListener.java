package group.flowbird.mpp.fingerprint;

/**
 * Told by FingerprintAuthentic when the credentials were encrypted with the fingerprint, or when
 * the user declined to use the fingerprint.
 */
public interface OnFingerprintEncryptListener {
    void onSuccessEncrypt();

    void onCancelSuggestFingerprintUsage();
}
