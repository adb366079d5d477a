/*
 * Stateless RxJava mapper that pulls the token string out of a WebAuth response; one shared
 * instance serves all callers.
 */
package group.flowbird.mpp.activities.fine

import group.flowbird.mpp.model.pojo.webAuth.WebAuth

import io.reactivex.functions.Function

internal class WebAuthTokenMapper private constructor() : Function<WebAuth, String> {

    companion object {
        val instance = WebAuthTokenMapper()
    }

    override fun apply(webAuth: WebAuth): String = webAuth.token
}
