/*
 * Wraps a String as a text/plain request body.
 */
package group.flowbird.mpp.converters;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class PlainTextRequestBodyConverter implements Converter<String, RequestBody> {
  /**
   * Parsed once and shared by every instance.
   */
  private static final MediaType mediaType = MediaType.parse("text/plain");
  
  @Override
  public RequestBody convert(String orderConfirmation) throws IOException {
    return RequestBody.create(mediaType, orderConfirmation);
  }
}
