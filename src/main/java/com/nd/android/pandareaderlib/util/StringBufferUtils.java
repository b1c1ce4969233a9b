package com.nd.android.pandareaderlib.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small XML (DOM) and text buffer helpers.
 */
public final class StringBufferUtils {

    private StringBufferUtils() {
    }

    /** Parses an XML file; null when it is missing or not well-formed. */
    public static Document parseXml(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Logger.warn(e);
            return null;
        }
    }

    /** The first direct child element of parent with the given tag, or null. */
    public static Element getChildElement(Element parent, String tag) {
        if (parent == null || tag == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The trimmed text of the first direct child element with the given tag, or null. */
    public static String getChildText(Element parent, String tag) {
        Element child = getChildElement(parent, tag);
        return child == null ? null : child.getTextContent().trim();
    }

    /** The trimmed text of the first element with the given tag anywhere below root, or null. */
    public static String getElementText(Element root, String tag) {
        if (root == null || tag == null) {
            return null;
        }
        NodeList list = root.getElementsByTagName(tag);
        if (list.getLength() == 0) {
            return null;
        }
        return list.item(0).getTextContent().trim();
    }

    /** Removes line breaks in place, so that a tag split over lines can be found. */
    public static void normalize(StringBuffer buffer) {
        int w = 0;
        for (int r = 0; r < buffer.length(); r++) {
            char c = buffer.charAt(r);
            if (c != '\r' && c != '\n') {
                buffer.setCharAt(w++, c);
            }
        }
        buffer.setLength(w);
    }
}
