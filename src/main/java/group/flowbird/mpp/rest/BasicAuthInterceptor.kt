/*
 * OkHttp interceptor that passes each request chain, with its fixed header string, to
 * Rest.getBasicAuthHeaderResponse.
 */
package group.flowbird.mpp.rest

import okhttp3.Interceptor
import okhttp3.Response

internal class BasicAuthInterceptor(private val authHeader: String) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response =
          Rest.getBasicAuthHeaderResponse(chain, authHeader)
}
