/*
 * Retrofit converter factory that returns a new ResponseConverter, built from the stored
 * initializer and result classes, for every response body, whatever type or annotations the call
 * declares.
 */
package group.flowbird.mpp.converters

import group.flowbird.mpp.reimpl.webservices.initializer.Initializer

import java.lang.reflect.Type

import okhttp3.ResponseBody

import org.w3c.dom.Document

import retrofit2.Converter
import retrofit2.Retrofit

class ConverterFactory<Init : Initializer<*, *>, Result : Any>(
    private val initClass: Class<out Init>,
    private val resultClass: Class<Result>
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, Result> {
        return ResponseConverter(initClass, resultClass)
    }

}
