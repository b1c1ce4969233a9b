/*
 * Parses a chapter-list XML response into BookArchive entries, taking each chapter name as the
 * local path and also the download URL. Both constructors parse the whole document at once; the
 * string one first turns escaped markup into spaces and newlines. getChapters then reads the
 * parsed tree. It stores the paging numbers from pageinfo in static fields, so they are shared by
 * all instances. The static getters report whichever getChapters call last reached pageinfo.
 */
package com.baidu.shucheng91.zone.chapter;

import com.baidu.shucheng91.bookread.book.BookArchive;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChapterListParser {
	private String xml = null;
	/**
	 * Overwritten by the last parser to read pageinfo. When getChapters returns early, these keep
	 * their earlier values, or 0 before any.
	 */
	private static int recordNum;
	private static int pageNum;
	private static int pageIndex;
	private Document doc;

	public ChapterListParser(File file) throws IOException,
			ParserConfigurationException, SAXException {
		DocumentBuilder docBuilder = newDocumentBuilder();
		doc = docBuilder.parse(file);
	}

	public ChapterListParser(final String xml) throws IOException,
			ParserConfigurationException, SAXException {
		String filterXml = stripMarkup(xml);
		
		DocumentBuilder docBuilder = newDocumentBuilder();
		doc = docBuilder.parse(new InputSource(new StringReader(filterXml)));
	}

	/**
	 * Turns off external general entities, external parameter entities and external DTD loading,
	 * so only the given text is parsed.
	 */
	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return factory.newDocumentBuilder();
	}

	/**
	 * A parser that does not know a feature throws. That is ignored, and the builder is still
	 * created.
	 */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}

	/**
	 * Returns null when the value of the first code element is not 0, or when there are no item
	 * elements. A missing element or missing text causes a NullPointerException, and a non-numeric
	 * value a NumberFormatException; neither is caught.
	 */
	public BookArchive[] getChapters() {

		BookArchive[] items = null;
		Element root = (Element) doc.getElementsByTagName("code").item(0);
		Node n = root.getChildNodes().item(0);
		String rawMessage = n.getNodeValue().trim();

		int errCode = Integer.parseInt(rawMessage);

		if (errCode != 0) {
			return items;
		}

		NodeList list = doc.getElementsByTagName("item");
		int len = list.getLength();
		if (len == 0)
			return items;
		items = new BookArchive[len];
		for (int i = 0; i < len; i++) {
			items[i] = new BookArchive();
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element current = (Element) node;
				Element localPathNode = (Element) current.getElementsByTagName(
						"chapterName").item(0);
				NodeList childNodes = localPathNode.getChildNodes();
				// The chapterName text becomes the local path, trimmed like every value read here.
				items[i].setLocalPath(childNodes.item(0).getNodeValue().trim());

				Element urlNode = (Element) current.getElementsByTagName("downloadUrl").item(0);
				childNodes = urlNode.getChildNodes();
				
				items[i].setUrl(childNodes.item(0).getNodeValue().trim());
			}
		}

		// Only the first pageinfo element is used, and it is read only after at least one item was
		// found.
		Element pageinfo = (Element) doc.getElementsByTagName("pageinfo").item(
				0);
		Element pageNode = (Element) pageinfo.getElementsByTagName("pagenum").item(0);
		pageNum = Integer.parseInt(pageNode.getChildNodes().item(0).getNodeValue().trim());
		Element recordNode = (Element) pageinfo.getElementsByTagName("recordnum").item(0);
		recordNum = Integer.parseInt(recordNode.getChildNodes().item(0).getNodeValue().trim());
		Element pageIndexNode = (Element) pageinfo.getElementsByTagName("pageindex").item(0);
		pageIndex = Integer.parseInt(pageIndexNode.getChildNodes().item(0).getNodeValue().trim());

		return items;
	}

	/**
	 * null becomes an empty string. "&amp;nbsp;" becomes two spaces, so "a&amp;nbsp;b" gives "a
	 * b".
	 */
	private static String stripMarkup(final String htmlStr) {
		if (htmlStr == null) {
			return "";
		}
		// The br forms must be replaced before bare &lt; and &gt;: "a&lt;br&gt;b" becomes "a\nb",
		// while "&lt;b&gt;" becomes " b ".
		return htmlStr.replace("&lt;br&gt;", "\n").replace("&lt;br /&gt;", "\n").replace("&lt;", " ")
		.replace("&gt;", " ").replace("&amp;nbsp;", "  ");
	}

	public static int getPageNum() {
		return pageNum;
	}

	public static int getPageIndex() {
		return pageIndex;
	}

	public static int getRecordNum() {
		return recordNum;
	}

}
