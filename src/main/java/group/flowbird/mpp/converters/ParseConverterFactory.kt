/*
 * Retrofit converter factory that hands every response body, whatever type the call declares, to a
 * new ParseResponseConverter for the stored parser class.
 */
package group.flowbird.mpp.converters

import group.flowbird.mpp.parcers.AParser

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ParseConverterFactory<Result : Any, Parse : AParser<Result>>(
    val parser: Class<out Parse>)
    : Converter.Factory() {

    override fun responseBodyConverter(type: Type,
                                       annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, Result> {
        return ParseResponseConverter(parser)
    }
}
