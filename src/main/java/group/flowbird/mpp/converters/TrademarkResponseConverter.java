/*
 * Reads a response body as XML and fills a Trademark in place.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.TrademarkInitializer;
import group.flowbird.mpp.model.pojo.trademark.Trademark;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class TrademarkResponseConverter implements Converter<ResponseBody, Trademark> {
  @Override
  public Trademark convert(ResponseBody body) throws IOException {
    // The Trademark is created before parsing, so a ParsingException returns it empty or partly
    // filled rather than throwing.
    Trademark result = new Trademark();
    try {
      String xml = body.string();
      Document doc = ParserXml.parse(xml);
      TrademarkInitializer initializer = new TrademarkInitializer();
      initializer.initBusinessObject(result, doc);
    } catch (ParsingException e) {
      e.printStackTrace();
    } 
    return result;
  }
}
