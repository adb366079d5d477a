/*
 * Maps a WebAuth to the fine PDF response by running getFinePDF with its token and pdfId
 * synchronously, which blocks the calling thread.
 */
package group.flowbird.mpp.fragments

import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.rest.Rest
import io.reactivex.functions.Function

internal class FinePdfFunction(private val pdfId: String) : Function<Any, Any> {
    override fun apply(arg: Any): Any {
        val webAuth = arg as WebAuth
        return Rest.getFinePDF(webAuth.token, pdfId).execute()
    }
}
