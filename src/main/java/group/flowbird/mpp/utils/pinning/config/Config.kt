/*
 * Builds OkHttp clients: a plain default one, and one that logs calls at BASIC level and pins
 * every hash listed in Pinning, with the pinner built fresh on each call.
 */
package group.flowbird.mpp.utils.pinning.config

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object Config {
    fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    fun createSecureOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        builder.addInterceptor(logging)
        val certificatePinnerBuilder = CertificatePinner.Builder()
        for (list in Pinning.certificates) {
            for (certHash in list.certs) {
                // Empty hashes are skipped, because the builder rejects any pin without a
                // "sha256/" or "sha1/" prefix.
                if (certHash.isNotEmpty()) {
                    // Pins added for the same host accumulate, so a connection passes if any one
                    // of them matches a key in the server's chain.
                    certificatePinnerBuilder.add(list.url, certHash)
                }
            }
        }
        val certificatePinner = certificatePinnerBuilder.build()

        return builder
            .certificatePinner(certificatePinner)
            .build()
    }
}
