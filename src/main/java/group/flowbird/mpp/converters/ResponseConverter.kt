/*
 * Builds a result object from an XML response: the body is parsed into a DOM document, and an
 * Initializer fills in a fresh instance. The initializer and a template result are created by
 * reflection when the converter is built, and each conversion makes a new result from the
 * template's class. Parse errors are printed and give null.
 */
package group.flowbird.mpp.converters

import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml

import java.io.IOException

import okhttp3.ResponseBody

import org.w3c.dom.Document

import retrofit2.Converter

class ResponseConverter<Init : Initializer<*, *>, Result : Any>(
    initClass: Class<Init>,
    resultClass: Class<Result>
) : Converter<ResponseBody, Result> {

    /**
     * Both classes need a public no-arg constructor; the initializer is made once per converter, and a new result for each response.
     */
    val initializer: Init = initClass.newInstance()
    /**
     * For CustomerModel no template is made, so initBusinessObject receives null instead of a new
     * instance.
     */
    val result: Result? =
        if (resultClass.canonicalName != CustomerModel::class.java.canonicalName) {
            resultClass.newInstance()
        } else {
            null
        }

    private fun parseResponse(s: String) =
        try {
            val doc = ParserXml.parse(s)
            @Suppress("UNCHECKED_CAST")
            (initializer as Initializer<Result?, Document>).initBusinessObject(result?.javaClass?.newInstance(), doc)
        } catch (e: ParsingException) {
            e.printStackTrace()
            null
        }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Result? = parseResponse(value.string())

    @Throws(IOException::class)
    fun convert(value: String): Result? = parseResponse(value)
}
