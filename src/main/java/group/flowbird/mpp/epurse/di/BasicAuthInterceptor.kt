/*
 * Adds authorization, an optional Facebook access token and the brand header to each outgoing
 * OkHttp request before passing it down the chain. Any non-empty Authorization or brand header the
 * request already carries is kept.
 */
package group.flowbird.mpp.epurse.di

import group.flowbird.mpp.rest.Rest
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

internal class BasicAuthInterceptor(val module: NetworkModule) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()
        val requestBuilder = original.newBuilder()
        val header = original.headers()

        var currentHeader = header[HEADER_AUTH_KEY]
        if (currentHeader == null || currentHeader.isEmpty()) {
            // A missing or empty header is filled with the user authorization when it is set,
            // otherwise with the default basic auth.
            requestBuilder.header(HEADER_AUTH_KEY, Rest.userAuthorization ?: Rest.defaultBasicAuth)
        }


        // Compares the header from the original request, not the one just set, so a request that
        // arrived without Authorization also gets a non-empty token.
        if (currentHeader != Rest.defaultBasicAuth) {
            Rest.facebookAuthorization?.takeIf { !it.isEmpty() }?.run {
                requestBuilder.header("X-MPP-Facebook-AccessToken", this)
            }
        }

        currentHeader = header[HEADER_BRAND_KEY]
        if (currentHeader.isNullOrEmpty()) {
            requestBuilder.header(HEADER_BRAND_KEY, module.brandHeader)
        }

        // On timeout the request is sent again with the added headers
        val response = try {
            chain.proceed(requestBuilder.build())
        } catch (e: SocketTimeoutException) {
            chain.proceed(requestBuilder.build())
        }

        return response
    }
}
