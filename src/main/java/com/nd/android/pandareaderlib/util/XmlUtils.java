package com.nd.android.pandareaderlib.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM helpers for the server's XML replies. A path such as "data/item/hrefurl" names direct child
 * elements step by step below the given element.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** Parses a stream; null when it is not well-formed XML. The stream is left open. */
    public static Document parse(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** Parses the file at path; null when it is missing or not well-formed XML. */
    public static Document parseFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** Every element reached by path below parent, in document order; empty, never null. */
    public static List<Element> findElements(Element parent, String path) {
        if (parent == null || path == null) {
            return Collections.emptyList();
        }
        List<Element> current = new ArrayList<Element>();
        current.add(parent);
        for (String step : path.split("/")) {
            if (step.length() == 0) {
                continue;
            }
            List<Element> next = new ArrayList<Element>();
            for (Element e : current) {
                for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && step.equals(n.getNodeName())) {
                        next.add((Element) n);
                    }
                }
            }
            if (next.isEmpty()) {
                return next;
            }
            current = next;
        }
        return current;
    }

    /** The first element reached by path below parent, or null. */
    public static Element findElement(Element parent, String path) {
        List<Element> list = findElements(parent, path);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The trimmed text of the first element reached by path below parent, or null. */
    public static String getNodeText(Element parent, String path) {
        return getText(findElement(parent, path));
    }

    /** The trimmed text content of element, or null for null. */
    public static String getText(Element element) {
        if (element == null) {
            return null;
        }
        String text = element.getTextContent();
        return text == null ? null : text.trim();
    }
}
