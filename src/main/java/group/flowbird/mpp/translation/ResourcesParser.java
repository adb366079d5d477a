/*
 * Pulls through an XML stream and builds a Translation for each string element that has a name
 * attribute, from that name and its unescaped content. readContent rebuilds nested markup as text,
 * unescape strips the outer quotes and backslash escapes, and the list comes back in document
 * order.
 */
package group.flowbird.mpp.translation;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the string resources of one language's strings.xml from a translations archive.
 * Markup inside a string (for example &lt;b&gt;) is kept as text, since the values are shown through
 * Html.fromHtml, and resource escapes such as \' or \n are resolved.
 */
public class ResourcesParser {

    public List<Translation> parse(InputStream input) throws IOException {
        ArrayList<Translation> translations = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, null);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    // The content is read before the name check, so an element without a name is
                    // consumed whole and skipped.
                    String value = readContent(parser);
                    if (name != null) {
                        translations.add(new Translation(name, unescape(value)));
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML surfaces as IOException, the only checked exception the method
            // declares; the finally block closes the stream on both paths.
            throw new IOException(e);
        } finally {
            input.close();
        }
        return translations;
    }

    private String readContent(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder content = new StringBuilder();
        // Starts at 1 because the string start tag was already consumed. Each nested start adds
        // one and each end removes one, and the end tag that brings the count to 0 is the string's
        // own, so it is not copied. Example: <string>a<b>c</b></string> gives a<b>c</b>.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    content.append('<').append(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        content.append(' ').append(parser.getAttributeName(i)).append("=\"")
                                .append(parser.getAttributeValue(i)).append('"');
                    }
                    content.append('>');
                    break;
                case XmlPullParser.END_TAG:
                    if (--depth > 0) {
                        content.append("</").append(parser.getName()).append('>');
                    }
                    break;
                case XmlPullParser.TEXT:
                    content.append(parser.getText());
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("Unclosed string element", parser, null);
            }
        }
        return content.toString();
    }

    private String unescape(String value) {
        String trimmed = value.trim();
        // Trimming runs first, so spaces inside the quotes are kept.
        if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
            trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        StringBuilder result = new StringBuilder(trimmed.length());
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            // A backslash takes the next char: n and t become newline and tab, and any other char
            // is kept as is, so \' gives '. A lone trailing backslash stays.
            if (c == '\\' && i + 1 < trimmed.length()) {
                char next = trimmed.charAt(++i);
                result.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
