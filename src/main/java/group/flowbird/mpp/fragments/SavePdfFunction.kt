/*
 * Maps a Retrofit PDF response to whatever the fragment's saveFinePDF returns; the generic cast is
 * unchecked.
 */
package group.flowbird.mpp.fragments

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response

internal class SavePdfFunction(private val fragment: FinePaymentFragment) : Function<Any, Any> {
    override fun apply(arg: Any): Any {
        val pdfResponse = arg as Response<ResponseBody>
        return fragment.saveFinePDF(pdfResponse)
    }
}
