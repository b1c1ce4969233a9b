package com.baidu.pandareader.engine.Epub.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The style sheets an epub chapter links, loaded one link at a time as EpubHtmlParser does. */
public class CssCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyLinkedSheetsRulesAreFound() throws Exception {
        File dir = tmp.newFolder("OEBPS");
        Files.write(new File(dir, "stylesheet.css").toPath(), "p { color: red }".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "page_styles.css").toPath(), "p { text-indent: 2em } h1 { margin: 0 }"
                .getBytes(StandardCharsets.UTF_8));
        String base = dir.getAbsolutePath(); // the chapter's folder
        ArrayList<String> links = new ArrayList<>(Arrays.asList("stylesheet.css"));
        CssCache.getInstance().loadStyles(base, links);
        links.add("page_styles.css");
        CssCache.getInstance().loadStyles(base, links);

        ArrayList<StyleProperty> p = CssCache.getInstance().getProperties("p");
        assertEquals(2, p.size());
        assertTrue(p.contains(new StyleProperty("color", "red")));
        assertTrue(CssCache.getInstance().getProperties("h1") != null);
    }
}
