/*
 * Reads a response body as XML text, parses it into a DOM document and fills a new Version through
 * VersionInitializer.
 */
package group.flowbird.mpp.converters;

import group.flowbird.mpp.initializers.VersionInitializer;
import group.flowbird.mpp.model.Version;
import group.flowbird.mpp.reimpl.webservices.ParsingException;
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class VersionResponseConverter implements Converter<ResponseBody, Version> {
    @Override
    public Version convert(ResponseBody responseBody) throws IOException {
        Version versionBO = new Version();

        try {
            // string() reads the whole body into memory, and an IOException from that read
            // propagates to Retrofit.
            Document doc = ParserXml.parse(responseBody.string());
            VersionInitializer idv = new VersionInitializer();
            idv.initBusinessObject(versionBO, doc);
        } catch (ParsingException e) {
            e.printStackTrace();
        }

        return versionBO;
    }
}
