/*
 * Retrofit converter factory that maps every response body to an OrderConfirmation parsed from
 * XML. The requested type and annotations are ignored, and request bodies are left to other
 * factories.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.model.order.OrderConfirmation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class OrderConfirmationConverterFactory extends Converter.Factory {
  public static OrderConfirmationConverterFactory create() {
    return new OrderConfirmationConverterFactory();
  }
  
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The base Converter.Factory returns null here, so Retrofit moves on to the next factory.
    return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
  }
  
  @Override
  public Converter<ResponseBody, OrderConfirmation> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    return new OrderConfirmationResponseConverter();
  }
}
