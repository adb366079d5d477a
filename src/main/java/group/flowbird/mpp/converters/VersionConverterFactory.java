/*
 * Registers a Retrofit converter that turns every response body into a Version through
 * VersionResponseConverter, and leaves request bodies to the base factory.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.model.Version;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class VersionConverterFactory extends Converter.Factory {

    public static VersionConverterFactory create() {
        return new VersionConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The base Converter.Factory returns null, so Retrofit looks to other factories for
        // request bodies.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, Version> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Type and annotations are ignored, so every response routed here is read as a Version.
        return new VersionResponseConverter();
    }
}
