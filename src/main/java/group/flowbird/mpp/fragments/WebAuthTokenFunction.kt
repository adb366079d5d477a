/*
 * RxJava mapping function that returns the token of a WebAuth, with one shared instance kept in
 * the companion.
 */
package group.flowbird.mpp.fragments

import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import io.reactivex.functions.Function

internal class WebAuthTokenFunction : Function<WebAuth, String?> {

    companion object {
        val instance = WebAuthTokenFunction()
    }

    override fun apply(webAuth: WebAuth): String? {
        return webAuth.token
    }
}
