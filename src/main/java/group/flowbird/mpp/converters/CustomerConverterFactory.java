/*
 * Retrofit converter factory that turns every response body into a CustomerModel by XML parsing.
 * It also turns every request body into plain text, whatever types are requested.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.model.customer.CustomerModel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomerConverterFactory extends Converter.Factory {
  public static CustomerConverterFactory create() {
    return new CustomerConverterFactory();
  }
  
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    return new PlainTextRequestBodyConverter();
  }
  
  @Override
  public Converter<ResponseBody, CustomerModel> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    return new CustomerResponseConverter();
  }
}
