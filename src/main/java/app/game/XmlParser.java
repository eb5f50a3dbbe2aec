/*
 * Wraps the kXML2 pull parser so that the constructor and next report malformed input as
 * IOException, leaving callers only one checked exception to handle. getEventType returns
 * END_DOCUMENT when the parser throws, and getAttribute looks up an attribute by name with no
 * namespace.
 */
package app.game;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML解析器,基于kXML2
 * 事件: 1 文档结束, 2 开始标签, 3 结束标签
 */
public final class XmlParser extends KXmlParser {

    public XmlParser(Reader reader) throws IOException {
        try {
            setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int next() throws IOException {
        try {
            return super.next();
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int getEventType() {
        try {
            return super.getEventType();
        } catch (XmlPullParserException e) {
            return END_DOCUMENT;
        }
    }

    public String getAttribute(String name) {
        return getAttributeValue(null, name);
    }

    /**
     * 去掉字符串末尾的后缀
     */
    public static String removeSuffix(String s, String suffix) {
        // Only one copy of the suffix is removed; "a.xml.xml" with ".xml" gives "a.xml".
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }
}
