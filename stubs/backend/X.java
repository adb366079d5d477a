/*
 * Back-end replacement (stands in for the operator's back-end the app talks to): XML helpers.
 * Builds the Atom/XHTML microdata documents the app's parsers read (no namespace prefixes, one
 * whitespace text node before each child element of a container, text leaves written inline), and
 * reads the XHTML documents the app sends (matched by element names, itemtype suffix and itemprop).
 */
package backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class X {
    static final String PK = "http://parkeon.com/";
    static final String DECL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    final String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Object> children = new ArrayList<>();

    X(String name) {
        this.name = name;
    }

    static X el(String name) {
        return new X(name);
    }

    /** div with an itemtype under http://parkeon.com/ (or a full URL). */
    static X type(String itemtype) {
        return el("div").a("itemtype", itemtype.startsWith("http") ? itemtype : PK + itemtype);
    }

    static X prop(String itemprop) {
        return el("div").a("itemprop", itemprop);
    }

    X a(String key, Object value) {
        if (value != null) attrs.put(key, String.valueOf(value));
        return this;
    }

    X t(Object text) {
        if (text != null) children.add(String.valueOf(text));
        return this;
    }

    X add(X child) {
        if (child != null) children.add(child);
        return this;
    }

    /** A span itemprop leaf; left out when the value is null (an empty span would read as ""). */
    X span(String itemprop, Object value) {
        if (value == null) return this;
        return add(el("span").a("itemprop", itemprop).t(value));
    }

    X meta(String itemprop, Object content) {
        return add(el("meta").a("itemprop", itemprop).a("content", content));
    }

    X link(String cls, String href, String text) {
        if (href == null) return this;
        return add(el("a").a("class", cls).a("href", href).t(text));
    }

    X li(Object text) {
        return add(el("li").t(text));
    }

    String doc() {
        StringBuilder sb = new StringBuilder(DECL);
        write(sb, 0);
        return sb.append('\n').toString();
    }

    void write(StringBuilder sb, int depth) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> e : attrs.entrySet())
            sb.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
        if (children.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        boolean elementsOnly = true;
        for (Object c : children) if (!(c instanceof X)) elementsOnly = false;
        for (Object c : children) {
            if (c instanceof X) {
                if (elementsOnly) indent(sb, depth + 1);
                ((X) c).write(sb, depth + 1);
            } else {
                sb.append(esc((String) c));
            }
        }
        if (elementsOnly) indent(sb, depth);
        sb.append("</").append(name).append('>');
    }

    private static void indent(StringBuilder sb, int depth) {
        sb.append('\n');
        for (int i = 0; i < depth; i++) sb.append("  ");
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** An Atom entry whose content/div holds the given children (or is the given plain div). */
    static X entry(String id, String title, X... content) {
        X div;
        if (content.length == 1 && content[0].name.equals("div") && content[0].attrs.isEmpty()) {
            div = content[0];
        } else {
            div = el("div");
            for (X c : content) div.add(c);
        }
        return el("entry").add(el("id").t(id)).add(el("title").t(title))
                .add(el("updated").t(Util.iso(java.time.Instant.now())))
                .add(el("content").a("type", "xhtml").add(div));
    }

    /** The error body as the app's error tables hold it: the element alone, no XML declaration. */
    static String error(String message) {
        return "<error>" + esc(message) + "</error>";
    }

    // ---- reading the app's XHTML ----

    static Document parse(String xml) {
        if (xml == null || xml.trim().isEmpty()) return null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            f.setExpandEntityReferences(false);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    static List<Element> kids(Node n) {
        List<Element> out = new ArrayList<>();
        if (n == null) return out;
        NodeList nl = n.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) if (nl.item(i) instanceof Element) out.add((Element) nl.item(i));
        return out;
    }

    static String local(Element e) {
        String n = e.getTagName();
        int i = n.indexOf(':');
        return i < 0 ? n : n.substring(i + 1);
    }

    /** First descendant (or self) whose itemtype ends with "/" + suffix. */
    static Element byType(Node root, String suffix) {
        if (root == null) return null;
        if (root instanceof Document) root = ((Document) root).getDocumentElement();
        Element e = (Element) root;
        String t = e.getAttribute("itemtype");
        if (t.endsWith("/" + suffix) || t.equals(suffix)) return e;
        for (Element k : kids(e)) {
            Element f = byType(k, suffix);
            if (f != null) return f;
        }
        return null;
    }

    /** First descendant (or self) with the given tag and class. */
    static Element byClass(Node root, String tag, String cls) {
        if (root == null) return null;
        if (root instanceof Document) root = ((Document) root).getDocumentElement();
        Element e = (Element) root;
        if (local(e).equals(tag) && (cls == null || cls.equals(e.getAttribute("class")))) return e;
        for (Element k : kids(e)) {
            Element f = byClass(k, tag, cls);
            if (f != null) return f;
        }
        return null;
    }

    /** Direct child with the given itemprop. */
    static Element child(Element e, String itemprop) {
        for (Element k : kids(e)) if (itemprop.equals(k.getAttribute("itemprop"))) return k;
        return null;
    }

    /** Text of the direct child with the given itemprop (trimmed), or null. */
    static String text(Element e, String itemprop) {
        Element k = e == null ? null : child(e, itemprop);
        if (k == null) return null;
        if (local(k).equals("meta")) return k.getAttribute("content");
        String s = k.getTextContent();
        return s == null ? null : s.trim();
    }

    /** Direct itemprop leaves of a div as a map (nested itemprop divs are left out). */
    static Map<String, String> props(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        if (e == null) return m;
        for (Element k : kids(e)) {
            String p = k.getAttribute("itemprop");
            if (p.isEmpty() || local(k).equals("div")) continue;
            m.put(p, local(k).equals("meta") ? k.getAttribute("content") : k.getTextContent().trim());
        }
        return m;
    }
}
