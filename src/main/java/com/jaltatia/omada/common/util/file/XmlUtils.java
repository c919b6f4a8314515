package com.jaltatia.omada.common.util.file;

import com.jaltatia.omada.common.util.StringUtil;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XmlUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(XmlUtils.class);

    /**
     * Parses XML text and returns its root element.
     *
     * @param context xml content
     * @return Element, or null if the content is empty or cannot be parsed
     */
    public static Element parseXml(String context) {
        // Empty content returns null without creating a parser.
        if (StringUtil.isEmpty(context)) {
            return null;
        }
        // An unsupported feature makes setFeature throw SAXException, and that is caught below, so
        // parsing never proceeds without these features.
        try {
            SAXReader reader = new SAXReader();
            // external entities and DTDs are never resolved
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return reader.read(new StringReader(context)).getRootElement();
        } catch (DocumentException | SAXException e) {
            LOGGER.warn("XML file parse exception : ", e);
        }
        return null;
    }

    /**
     * Creates a new document with a root element of the given name.
     *
     * @param rootName rootName
     * @return node
     */
    public static Element createRootElement(String rootName) {
        // Only the root is returned; its owning document stays reachable through getDocument().
        Document document = DocumentHelper.createDocument();
        return document.addElement(rootName);
    }

}
