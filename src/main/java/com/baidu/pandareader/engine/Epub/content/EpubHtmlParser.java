/*
 * Turns one chapter's HTML into a PositionRegistry of LayoutNodes. parseBook resets book, then
 * appendNode walks the htmlparser tree depth-first. createElement builds a node for each tag or
 * non-blank text and registers it in book.nodes, taking its styles from attributes, then tag and
 * class rules in CssCache, then the inline style. appendNode links the node to its parent, and
 * inheritStyles adds descendant-selector rules from its ancestors. The head tag fills book
 * metadata and stylesheet keys, and missing images are extracted from the archive into the
 * chapter's folder.
 */
package com.baidu.pandareader.engine.Epub.content;

import com.baidu.zip.LegacyZipUtils;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.Epub.decor.BlankDecor;
import com.baidu.pandareader.engine.Epub.decor.BorderElement;
import com.baidu.pandareader.engine.Epub.decor.BoxElement;
import com.baidu.pandareader.engine.Epub.decor.ClearDecor;
import com.baidu.pandareader.engine.Epub.decor.EmptyElement;
import com.baidu.pandareader.engine.Epub.decor.EmptyElement2;
import com.baidu.pandareader.engine.Epub.decor.FlagDecor;
import com.baidu.pandareader.engine.Epub.decor.HalfSizeElement;
import com.baidu.pandareader.engine.Epub.decor.HighlightAltDecor;
import com.baidu.pandareader.engine.Epub.decor.IndentDecor;
import com.baidu.pandareader.engine.Epub.decor.LinkDecor;
import com.baidu.pandareader.engine.Epub.decor.MarginDecor;
import com.baidu.pandareader.engine.Epub.decor.NoteDecor;
import com.baidu.pandareader.engine.Epub.decor.PlainElement;
import com.baidu.pandareader.engine.Epub.decor.QuarterSpacingElement;
import com.baidu.pandareader.engine.Epub.decor.SpaceDecor;
import com.baidu.pandareader.engine.Epub.decor.SpacerDecor;
import com.baidu.pandareader.engine.Epub.decor.TextRun;
import com.baidu.pandareader.engine.Epub.decor.UnderlineDecor;
import com.baidu.pandareader.engine.util.EpubHeaderChecker;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.tags.ImageTag;

public class EpubHtmlParser
{
    /**
     * Set from the first_line_indent preference by loadSettings, where it also defaults to true.
     */
    public static boolean  firstLineIndent = true;
    /**
     * Charset used both to read the chapter file and to feed the htmlparser.
     */
    public static String   encoding        = "UTF-8";

    /**
     * Opened once by init. loadSettings dereferences it, so calling loadSettings before init
     * throws a NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Absolute folder of the current chapter. Relative resource paths resolve against it, and
     * isInsideBook climbs upward from it.
     */
    private String                   basePath;
    private HashMap<String, ArrayList<StyleProperty>> styleSheets;
    /**
     * Result of the latest parseBook call. It is replaced at the start of each call and filled in
     * by createElement and parseHead.
     */
    public PositionRegistry               book;

    public EpubHtmlParser ()
    {
        this.basePath = "";

    }

    /**
     * Opens the setting preferences only on the first call, but reloads the settings on every
     * call.
     */
    public static void init(Context context)
    {
        if (prefs == null)
        {
            prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        loadSettings();
    }

    public static void loadSettings()
    {
        EpubHtmlParser.firstLineIndent = prefs.getBoolean("first_line_indent", true);
    }

    public PositionRegistry parseBook (String chapterPath, String html)
    {
        // Refreshes the static font-name table before any node is built. Files already scanned are
        // skipped there.
        FontNameTable.getInstance().scanFonts();
        book = new PositionRegistry();
        // A null html, or one that begins with this marker, means the text must be read from
        // chapterPath itself.
        if (html == null || html.startsWith("pandaepub2017"))
        {
            html = readChapterText(chapterPath);
        }

        // Set before parsing because IMG extraction, resolveResource and isInsideBook all work
        // from this folder.
        this.basePath = new File (chapterPath).getParentFile().getAbsolutePath();
        try
        {
            // Each top-level element starts a recursion with no parent, so its node becomes a root
            // of the layout tree.
            org.htmlparser.util.NodeIterator it = Parser.createParser(html, encoding).elements();
            while (it.hasMoreNodes())
            {
                Node nextElement = it.nextNode();
                appendNode (null, nextElement);
            }

        }
        catch (org.htmlparser.util.ParserException e)
        {
            e.printStackTrace ();
            // A parse failure returns null, though book keeps whatever nodes were built before the
            // error.
            return null;
        }
        if (book != null && book.nodes != null)
        {
            // Drops every node ahead of the first BODY, including those that appendNode built from
            // head's children. With no BODY the list ends up empty.
            while (book.nodes.size() > 0 && (!book.nodes.get(0).tagName.equals ("BODY")))
                book.nodes.remove(0);
        }
        return book;
    }


    /**
     * Adds descendant-selector rules from each ancestor, walking outward from the direct parent.
     * For each ancestor, two selector shapes are tried, and in each only the first matching class
     * is used. Later puts overwrite earlier ones, so a rule matched at a farther ancestor replaces
     * the same property set from a nearer one.
     */
    private void inheritStyles(LayoutNode node)
    {
        LayoutNode p = node.parent;
        while (p != null)
        {
            // The stylesheet is fetched on each step, and the walk stops when there is no current
            // stylesheet.
            HashMap<String, ArrayList<StyleProperty>> styles = CssCache.getInstance().getCurrentStyles();
            if (styles == null)
                break;
            if (node.styles.containsKey("class"))
            {
                String[] array = node.styles.get("class").split(" ");
                for (String c : array)
                {
                    // Example: ancestor class note and node class "a b" try ".note .a" and then
                    // ".note .b". The ancestor's whole class attribute is used as a single token.
                    String style = "." + p.styles.get("class") + " ." + c;
                    if (styles.containsKey(style))
                    {
                        ArrayList<StyleProperty> properties = styles.get(style);
                        if (properties != null)
                            for (StyleProperty prop : properties)
                            {
                                node.styles.put(prop.name, prop.value);
                            }
                        break;
                    }
                }
            }
            if (p.styles.containsKey("class"))
            {
                if (p.styles.get("class") != null)
                {
                    String[] array = p.styles.get("class").split(" ");
                    for (String c : array)
                    {
                        // Example: ancestor class note and a P node give "note p", with no leading
                        // dot.
                        String style = c + " " + node.tagName.toLowerCase();
                        if (styles.containsKey(style))
                        {
                            ArrayList<StyleProperty> properties = styles.get(style);
                            node.styles.put(node.tagName.toLowerCase(), null);
                            // Class and tag rules are applied again before the selector's
                            // properties, so the selector's values win over them.
                            applyClassStyles(node);
                            if (properties != null)
                                for (StyleProperty prop : properties)
                                {
                                    node.styles.put(prop.name, prop.value);
                                }
                            break;
                        }
                    }
                }
            }
            p = p.parent;
        }
    }

    /**
     * 将子节点加入自己的直接父节点内
     *
     * @param parent  直接父节点
     * @param element 从结构中解析出来的子节点
     */
    private void appendNode(LayoutNode parent, Node element)
    {
        LayoutNode node = createElement(element);
        // createElement returns null for html, head, hidden nodes and blank text. Such a node is
        // not linked, and its children receive a null parent, so they become roots.
        if (parent != null && node != null)
        {
            node.parent = parent;
            parent.children.add(node);
            // Must run after parent is set, because it walks node.parent upward.
            inheritStyles(node);
        }
        // Children are visited even when node is null, so head's title, meta and link tags still
        // pass through createElement.
        org.htmlparser.util.NodeList children = element.getChildren ();
        if (children != null && children.size () != 0)
        {
            for (int i = 0; i < children.size (); i ++)
            {
                Node child = children.elementAt (i);
                appendNode(node, child);
            }

        }
    }

    /**
     * Reads head children into book. Attributes become a name-to-value map. Meta names provider,
     * builder and right fill language, publisher and source. A text/css link adds its href to
     * book.keys, and the title text becomes book.id.
     */
    private void parseHead(org.htmlparser.nodes.TagNode head)
    {
        org.htmlparser.util.NodeList metaElements = head.getChildren();
        for(Node e: metaElements.toNodeArray())
        {
            // Non-tag children, such as text between head tags, are skipped.
            if (!(e instanceof org.htmlparser.nodes.TagNode))
                continue;
            org.htmlparser.nodes.TagNode element = (org.htmlparser.nodes.TagNode)e;
            String tagName = element.getTagName().toLowerCase();
            Vector<org.htmlparser.Attribute> attrs = element.getAttributesEx();
            HashMap<String, String> styles = new HashMap<String, String>();
            for (org.htmlparser.Attribute a : attrs)
            {
                styles.put (a.getName(), a.getValue ());
            }

            if (tagName.equals("meta"))
            {
                String name = styles.get("name");
                if ("provider".equals(name))
                {
                    book.language = (styles.get("content"));
                }
                else if ("builder".equals(name))
                {
                    book.publisher = (styles.get("content"));
                }
                else if ("right".equals(name))
                {
                    book.source = (styles.get("content"));
                }
            }
            else if (tagName.equals("link"))
            {
                if ("stylesheet".equals (styles.get ("")) && "text/css".equals (styles.get ("type")))
                {
                    book.keys.add(styles.get("href"));
                    // Reloads styles for every href collected so far, so each added sheet rebuilds
                    // the whole set kept in styleSheets.
                    styleSheets = CssCache.getInstance().loadStyles(basePath, book.keys);
                }
            }
            else if (tagName.equals("title"))
            {
                book.id = element.toPlainTextString ();
            }
        }
    }

    /**
     * 根据标签不同创建对应的元素，解析文本要深入实现的地方，在这里创建新类，或者不解析
     *
     * @param node           解析出来的node
     */
    private LayoutNode createElement(Node node)
    {
        // Stays null for html and head, which are not laid out, and for hidden tags and empty or
        // blank text.
        LayoutNode decor = null;

        if (node instanceof org.htmlparser.nodes.TagNode)
        {
            boolean bResult = true;
            org.htmlparser.nodes.TagNode element = (org.htmlparser.nodes.TagNode) node;
            String tagName = element.getTagName().toLowerCase();

            if (tagName.equals("html"))
            {
                bResult = false;
            }
            if (tagName.equals("head"))
            {
                parseHead(element);
                bResult = false;
            }
            if (bResult)
            {

                // The comparisons below use getTagName() unchanged, unlike the lowercased tagName
                // above, so case matters in them.
                if (element.getTagName().equals("IMG"))
                {
                    // An image gets a NoteDecor. A file missing from the chapter folder is
                    // extracted from the archive at CssCache.baseDir, but only when its target
                    // lies inside the book folder.
                    decor = new NoteDecor();
                    ImageTag image = (ImageTag)node;
                    String imagePath = image.getImageURL();
                    String localPath = EngineUtils.resolvePath(this.basePath, imagePath);
                    File file = new File(localPath);
                    if (!file.exists() && isInsideBook(file))
                    {
                        file = new File(localPath);
                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                        if (imagePath.startsWith(".."))
                        {
                            // Example: "../../Images/a.jpg" has its last ".." at index 3, so pos
                            // is 5 and the archive entry name becomes "/Images/a.jpg".
                            int pos = imagePath.lastIndexOf("..") + 2;
                            imagePath = imagePath.substring(pos, imagePath.length());
                        }
                        LegacyZipUtils.extractEntry (CssCache.baseDir, imagePath, localPath, "");
                    }

                    // The tag now points at the local path whether or not extraction happened, so
                    // later readers of extraInfo see the resolved location.
                    image.setImageURL(localPath);
                }
                else if (element.getTagName().equals(""))
                {

                    decor = new FlagDecor();

                }

                else if (element.getTagName().equals(""))
                {
                    decor = new BorderElement();
                }
                else if (element.getTagName().equals("") || element.getTagName().equals("") || element.getTagName().equals("") || element.getTagName().equals("") || element.getTagName().equals(""))
                {
                    decor = new UnderlineDecor();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new IndentDecor();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new LinkDecor();
                }
                else if (element.getTagName().equals("BODY"))
                {
                    decor = new BackgroundDecor();
                    // book.suffix receives the plain text of the whole body.
                    this.book.suffix = element.toPlainTextString();
                }
                else if (element.getTagName().equals("DIV"))
                {
                    decor = new HighlightAltDecor();
                }
                else if (element.getTagName().equals("SUB"))
                {
                    decor = new HalfSizeElement();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new QuarterSpacingElement();
                }
                else if (element.getTagName().equals("SPAN"))
                {
                    decor = new BoxElement();
                }
                else if (element.getTagName().equals("FONT"))
                {
                    decor = new SpacerDecor();
                }

                else if (element.getTagName().equals(""))
                {

                    decor = new EmptyElement();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new EmptyElement2();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new MarginDecor();
                }
                else if (element.getTagName().equals(""))
                {
                    decor = new SpaceDecor();
                }
                else if (element.getTagName().equals("HEADER"))
                {
                    decor = new ClearDecor();
                }
                else if (element.getTagName().equals("SECTION"))
                    decor = new PlainElement();

                else {
                    // Any other tag becomes a BlankDecor, so decor is never null from here on.
                    decor = new BlankDecor();
                }
                decor.tagName = element.getTagName();
                decor.extraInfo = node;
                decor.nodeText = element.toPlainTextString();

                // Raw attributes come first, then tag and class rules, then the inline style. Each
                // later step overwrites keys, so inline declarations take precedence.
                for (org.htmlparser.Attribute a : (Vector<org.htmlparser.Attribute>) element.getAttributesEx())
                {
                    if (a != null && a.getName() != null)
                    {
                        decor.styles.put(a.getName(), a.getValue());
                    }
                }
                applyClassStyles(decor);
                applyInlineStyle(decor);
                // Created lazily on the first node. rootNodes is created alongside it, because
                // text nodes add to it.
                if (book.nodes == null)
                {
                    book.nodes = new ArrayList<LayoutNode>();
                    book.rootNodes = new ArrayList<>();
                }
                // A node whose hidden value is "hidden" is discarded unregistered, and appendNode
                // then skips attaching it.
                if ("hidden".equals(decor.hidden))
                {
                    decor = null;
                }
                else
                {
                    book.nodes.add(decor);
                    // Each registered node gets this parser as its resource resolver.
                    decor.setResourceResolver (this);
                }
            }
        }
        else if (node instanceof org.htmlparser.nodes.TextNode)
        {
            org.htmlparser.nodes.TextNode textNode = (org.htmlparser.nodes.TextNode)node;
            decor = new TextRun();
            decor.tagName = "TEXT";
            decor.extraInfo = node;
            decor.nodeText = textNode.getText();

            // Empty text returns early, before the node lists are created.
            if (decor.nodeText == null || decor.nodeText.length() == 0 || decor.nodeText == null)
                return null;
            if (book.nodes == null)
            {
                book.nodes = new ArrayList<LayoutNode>();
                book.rootNodes = new ArrayList<>();
            }
            // Whitespace-only text, such as indentation between tags, is dropped.
            if ("hidden".equals(decor.hidden) || decor.nodeText.trim ().equals (""))
            {
                decor = null;
            }
            else
            {
                book.nodes.add(decor);
                // Text nodes also go into rootNodes, and their text is appended to book.prefix in
                // document order.
                book.rootNodes.add(decor);
                book.prefix = book.prefix + decor.nodeText;
                decor.setResourceResolver (this);
            }

        }
        return decor;
    }

    /**
     * Maps a chapter-relative path to its local file, extracting it from the archive the same way
     * the IMG branch does. The local path is returned whether or not the file exists or was
     * extracted.
     */
    public String resolveResource(String path)
    {
        String localPath = EngineUtils.resolvePath(this.basePath, path);
        File file = new File(localPath);
        if (!file.exists() && isInsideBook(file))
        {
            file = new File(localPath);
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            if (path.startsWith(".."))
            {
                int pos = path.lastIndexOf("..") + 2;
                path = path.substring(pos, path.length());
            }
            LegacyZipUtils.extractEntry (CssCache.baseDir, path, localPath, "");
        }
        return localPath;
    }

    /**
     * Whether file lies inside the book's extracted folder (the one under temp/Epub/ holding the
     * chapter, else the chapter's own folder), so a path climbing out with ".." writes nothing.
     */
    private boolean isInsideBook(File file)
    {
        File book = new File(this.basePath);
        // Climbs until the folder's parent path ends in temp/Epub. For example, basePath
        // .../temp/Epub/b1/OEBPS stops at .../temp/Epub/b1. With no such ancestor, book becomes
        // null and basePath itself serves as the root.
        while (book != null && !String.valueOf(book.getParent()).endsWith("temp" + File.separator + "Epub"))
            book = book.getParentFile();
        try
        {
            // The trailing separator keeps a sibling such as .../b10 from matching the root
            // .../b1. Canonical paths resolve any ".." before the comparison.
            String root = (book != null ? book : new File(this.basePath)).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        }
        catch (IOException e)
        {
            // A path that cannot be canonicalized counts as outside, so nothing is extracted for
            // it.
            return false;
        }
    }

    /**
     * Splits the style attribute into declarations on ";" and splits each one at its first ":",
     * trimming both sides. For example, "color: red;background:url(a:b)" yields color=red and
     * background=url(a:b). Pieces without ":" are ignored.
     */
    private void applyInlineStyle(LayoutNode decor)
    {
        String style = decor.styles.get("style");
        if (style != null)
        {
            String[] array = style.split(";");
            for (String c : array)
            {
                if (c.indexOf(":") != -1)
                {
                    String styleName = c.split(":", 2)[0].trim();
                    String styleVal = c.split(":", 2)[1].trim();
                    if (decor.styles.containsKey(styleName))
                    {
                        decor.styles.remove(styleName);
                    }
                    decor.styles.put(styleName, styleVal);
                }
            }
        }
    }

    /**
     * Copies the rule for the lowercased tag name first. Then, for each space-separated class c,
     * it tries ".c", then "tag.c" in lowercase, then in uppercase, and uses the first that exists.
     * For class "a b" on a P, rules from b overwrite those from a. With no current stylesheet
     * nothing is applied.
     */
    private void applyClassStyles(LayoutNode decor)
    {
        String style = decor.styles.get("class");
        HashMap<String, ArrayList<StyleProperty>> styles = CssCache.getInstance().getCurrentStyles();
        if (styles == null)
            return;
        ArrayList<StyleProperty> properties = styles.get(decor.tagName.toLowerCase());
        if (properties != null)
        {
            for (StyleProperty prop : properties)
            {
                decor.styles.put(prop.name, prop.value);
            }
        }
        if (style != null)
        {
            String[] array = style.split(" ");
            for (String c : array)
            {
                if (c != null)
                {
                    c = c.trim();
                    properties = CssCache.getInstance().getProperties("." + c);
                    if (properties == null)
                        properties = CssCache.getInstance().getProperties(decor.tagName.toLowerCase() + "." + c);
                    if (properties == null)
                        properties = CssCache.getInstance().getProperties(decor.tagName.toUpperCase() + "." + c);
                    if (properties != null)
                        for (StyleProperty prop : properties)
                        {
                            decor.styles.put(prop.name, prop.value);
                        }
                }
            }
        }
    }

    /**
     * Reads the file line by line in encoding, decoding entities and rejoining the lines with
     * newlines. When EpubHeaderChecker reports an offset other than -1, the text before that
     * character index is cut and whitespace is removed. Any exception yields an empty string.
     */
    private String readChapterText(String filename)
    {
        int epubHeaderOffset = EpubHeaderChecker.checkEpubHeader(filename);
        String content = "";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    new File(filename)), encoding));

            String texr;
            while ((texr = reader.readLine()) != null)
            {
                content += EntityDecoder.decodeEntities(texr) + "\n";
            }
            reader.close();
            if (epubHeaderOffset != -1)
            {
                content = content.substring(epubHeaderOffset);
                content = CommonUtils.removeWhitespace(content);
            }
        }
        catch (Exception ignored)
        {
            content = "";
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
