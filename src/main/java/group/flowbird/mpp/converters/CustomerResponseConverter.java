/*
 * Reads a response body as XML text and builds a CustomerModel from the parsed document.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.CustomerModelInitializer;
import group.flowbird.mpp.model.customer.CustomerModel;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class CustomerResponseConverter implements Converter<ResponseBody, CustomerModel> {
  @Override
  public CustomerModel convert(ResponseBody body) throws IOException {
    // The result stays null if parsing fails, so the caller receives null instead of an exception.
    // An IOException from reading the body still propagates.
    CustomerModel result = null;
    try {
      String xml = body.string();
      Document doc = ParserXml.parse(xml);
      CustomerModelInitializer initializer = new CustomerModelInitializer();
      result = initializer.initBusinessObject(doc);
    } catch (ParsingException e) {
      e.printStackTrace();
    } 
    return result;
  }
}
