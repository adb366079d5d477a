/*
 * Parses a single-order response body as XML into an OrderConfirmation through
 * SingleOrderConfirmationInitializer. It fails the call on parse errors.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.SingleOrderConfirmationInitializer;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class SingleOrderConfirmationResponseConverter implements Converter<ResponseBody, OrderConfirmation> {
  @Override
  public OrderConfirmation convert(ResponseBody body) throws IOException {
    // Created first and filled in place; a ParsingException is reported as an IOException
    // rather than returning a partly filled confirmation.
    OrderConfirmation result = new OrderConfirmation();
    try {
      // string() reads the whole body into memory, and an IOException it throws passes through
      // unwrapped.
      String xml = body.string();
      Document doc = ParserXml.parse(xml);
      SingleOrderConfirmationInitializer initializer = new SingleOrderConfirmationInitializer();
      initializer.initBusinessObject(result, doc);
    } catch (ParsingException e) {
      e.printStackTrace();
      // The ParsingException is kept as the cause, so the underlying parse error stays visible to
      // the caller.
      throw new IOException(e);
    } 
    return result;
  }
}
