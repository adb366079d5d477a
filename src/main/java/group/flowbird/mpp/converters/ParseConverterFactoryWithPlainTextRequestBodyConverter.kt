/*
 * Retrofit converter factory for calls that send plain text and read parsed XML back. Every
 * request body goes through a new PlainTextRequestBodyConverter, and every response body goes
 * through a new ParseResponseConverter for the stored parser class. Type and annotations are
 * ignored, and Retrofit uses the first factory that returns a converter, so this factory takes
 * every body it is asked about.
 */
package group.flowbird.mpp.converters

import group.flowbird.mpp.parcers.AParser

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ParseConverterFactoryWithPlainTextRequestBodyConverter<Result : Any, Parse : AParser<Result>>(
    val parser: Class<out Parse>)
    : Converter.Factory() {

    override fun requestBodyConverter(type: Type,
                                      parameterAnnotations: Array<out Annotation>,
                                      methodAnnotations: Array<out Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody> {
        return PlainTextRequestBodyConverter()
    }

    override fun responseBodyConverter(type: Type,
                                       annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, Result> {
        return ParseResponseConverter(parser)
    }
}
