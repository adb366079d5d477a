/*
 * Reads a response body as XML and fills a HistoryList in place.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.HistoryListInitializer;
import group.flowbird.mpp.model.HistoryList;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class HistoryResponseConverter implements Converter<ResponseBody, HistoryList> {
  @Override
  public HistoryList convert(ResponseBody body) throws IOException {
    // The list is created before parsing, so a ParsingException still returns a list, empty or
    // partly filled, instead of null or an exception.
    HistoryList result = new HistoryList();
    try {
      String xml = body.string();
      Document doc = ParserXml.parse(xml);
      HistoryListInitializer initializer = new HistoryListInitializer();
      initializer.initBusinessObject(result, doc);
    } catch (ParsingException e) {
      e.printStackTrace();
    } 
    return result;
  }
}
