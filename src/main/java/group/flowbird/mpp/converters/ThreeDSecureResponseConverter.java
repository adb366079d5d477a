/*
 * Builds a ThreeDSecure from a response body read as JSON text.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.ThreeDSecureInitializer;
import group.flowbird.mpp.model.ThreeDSecure;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ThreeDSecureResponseConverter implements Converter<ResponseBody, ThreeDSecure> {
  @Override
  public ThreeDSecure convert(ResponseBody body) throws IOException {
    ThreeDSecure result = new ThreeDSecure();
    String json = body.string();
    ThreeDSecureInitializer initializer = new ThreeDSecureInitializer();
    // Nothing is caught here, unlike the XML converters, so any error from reading or initializing
    // reaches the caller.
    initializer.initBusinessObject(result, json);
    return result;
  }
}
