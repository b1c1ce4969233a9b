package com.baidu.pandareader.engine.Epub.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.htmlparser.tags.ImageTag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** A chapter extracted under temp/Epub/ whose images are resolved and taken out of the book as it is parsed, and its styles read; the engine's file copy. */
@RunWith(RobolectricTestRunner.class)
public class EpubHtmlParserTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imagesAreExtractedOnlyInsideTheBooksFolder() throws Exception {
        File temp = tmp.newFolder("temp");
        File chapter = new File(temp, "Epub/b_1/OEBPS/Text/ch1.xhtml");
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), ("<html><body><p>One</p><img src=\"../Images/a.jpg\"/>"
                + "<img src=\"../../../../outside/x.jpg\"/></body></html>").getBytes(StandardCharsets.UTF_8));
        // The blank font suffixes make every file of the app folder a font (README): those there count as scanned.
        for (File f : new File(StoragePaths.getOrCreateAppDir()).listFiles()) {
            FontNameTable.getInstance().getFontFiles().put(f.getPath(), f.getAbsolutePath());
        }

        EpubHtmlParser parser = new EpubHtmlParser();
        PositionRegistry book = parser.parseBook(chapter.getPath(), null);
        ArrayList<String> images = new ArrayList<>();
        for (LayoutNode node : book.nodes) {
            if (node.extraInfo instanceof ImageTag) {
                images.add(((ImageTag) node.extraInfo).getImageURL());
            }
        }
        File image = new File(temp, "Epub/b_1/OEBPS/Images/a.jpg");
        assertEquals(image.getPath(), images.get(0));
        assertTrue(image.getParentFile().isDirectory()); // made for the entry taken out of the book
        // A path climbing out of the book (a chapter's image or background) makes nothing outside it.
        assertEquals(2, images.size());
        parser.resolveResource("../../../../back/bg.jpg");
        assertFalse(new File(temp, "outside").exists());
        assertFalse(new File(temp, "back").exists());
    }

    @Test
    public void inlineStylesKeepValuesWithColonsAndEmptyValues() throws Exception {
        File chapter = new File(tmp.newFolder("temp"), "Epub/b_2/ch1.xhtml");
        chapter.getParentFile().mkdirs();
        Files.write(chapter.toPath(), "<html><body><p style=\"color:;background-image:url(http://h/a.png)\">One</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        for (File f : new File(StoragePaths.getOrCreateAppDir()).listFiles()) {
            FontNameTable.getInstance().getFontFiles().put(f.getPath(), f.getAbsolutePath());
        }

        PositionRegistry book = new EpubHtmlParser().parseBook(chapter.getPath(), null);
        LayoutNode p = book.nodes.get(1);
        assertEquals("P", p.tagName);
        assertEquals("", p.styles.get("color"));
        assertEquals("url(http://h/a.png)", p.styles.get("background-image"));
    }

    @Test
    public void copyingWithoutRewriteLeavesAnExistingTarget() throws Exception {
        File from = tmp.newFile("a.css");
        File to = tmp.newFile("b.css");
        Files.write(from.toPath(), "p { color: red }".getBytes(StandardCharsets.UTF_8));
        Files.write(to.toPath(), "h1 { margin: 0 }".getBytes(StandardCharsets.UTF_8));

        assertEquals(-1, EngineUtils.copyFile(from, to, false));
        assertEquals("h1 { margin: 0 }", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, EngineUtils.copyFile(from, to, true));
        assertEquals("p { color: red }", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
    }
}
