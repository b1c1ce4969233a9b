/*
 * Holds the metadata and structure of one parsed EPUB: spine items in reading order, TOC items,
 * nav points and guide references. Books are loaded through EpubBook2 and kept in a static map
 * keyed by file name and bounded by maxBookCacheSize; evictBook makes the next getBook reload.
 * getNavPoints picks its strategy by chapterLimit: a limit of zero or more rebuilds nav points
 * from the spine, otherwise guide matches are appended to the parsed nav points. Both strategies
 * add to the stored navPoints list in place and skip points whose id is already present.
 */
package com.baidu.shucheng91.bookread.epub;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EpubBook {
    /**
     * Shared across all books; getBook and cacheBook fill it.
     */
    private static LinkedHashMap<String, EpubBook> bookCache = new BookLruCache();
    public static LinkedHashMap<String, String> stringCache = new StringLruCache();
    /**
     * Read by BookLruCache and StringLruCache on each insertion, so a changed bound takes effect
     * at the next put.
     */
    static int maxBookCacheSize = 20;
    static int maxStringCacheSize = 300;
    private String coverImage = null;
    private String coverPath;
    private String creator = "";
    private String decodedBaseUrl = "";
    private String description = "";
    private String identifier;
    private String language;
    private String name;
    private String ncxPath;
    private List<NavPoint> navPoints;
    private String path;
    private String publisher;
    private List<SpineItem> spineItems;
    private List<SpineItem> tocItems;
    private String tocPath;

    /**
     * -1 means no limit; parseChapterLimit falls back to it on unparsable text.
     */
    private int chapterLimit = -1;
    private List<GuideReference> guideReferences;

    EpubBook(String path) {
        this.path = path;
    }

    /**
     * On a miss the book is loaded with EpubBook2(fileName, false) and stored, which may evict the
     * earliest-inserted book.
     */
    public static EpubBook getBook(String fileName) {
        EpubBook book = bookCache.get(fileName);
        if (book == null) {
            book = new EpubBook2(fileName, false).getBook();
            bookCache.put(fileName, book);
        }
        return book;
    }

    /**
     * A key present in stringCache is answered from it, even before the empty check; otherwise an
     * empty path gives null and any other path is resolved against the root path EpubBook2 reads
     * for it.
     */
    public static String resolveString(String path) {
        String key = path;
        if (stringCache.containsKey(path)) {
            return stringCache.get(path);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        EpubBook2 loader = new EpubBook2(key);
        key = loader.resolve(key, loader.readRootPath(key));
        return key;
    }

    public static void evictBook(String fileName) {
        bookCache.remove(fileName);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String book) {
        this.name = book;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public List<SpineItem> getSpineItems() {
        return this.spineItems;
    }

    public void setSpineItems(List<SpineItem> spineItems) {
        // A null or empty list is ignored, so an earlier non-empty spine is kept.
        if (spineItems != null && spineItems.size() > 0) {
            this.spineItems = spineItems;
        }
    }

    public List<SpineItem> getTocItems() {
        return this.tocItems;
    }

    public void setTocItems(List<SpineItem> tocItems) {
        this.tocItems = tocItems;
    }

    public void setChapterLimit(int n) {
        this.chapterLimit = n;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, which resets the
     * limit to -1.
     */
    public void parseChapterLimit(String text) {
        try {
            this.chapterLimit = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            this.chapterLimit = -1;
        }
    }

    /**
     * Returns true when there are no nav points at all, or when the chapter at chapterIndex, which
     * must be a valid spine index, matches a nav point by id or file name, or matches a guide
     * reference; false otherwise.
     */
    public boolean isChapterExcluded(int chapterIndex) {
        if (this.navPoints == null) {
            return true;
        }
        SpineItem chapter = this.getSpineItems().get(chapterIndex);

        // check within epub navs
        if (navPoints != null) {
            for (NavPoint navPoint : navPoints) {
                if (navPoint.id != null && navPoint.id.equals(chapter.getId())) {
                    return true;
                }
                // Matches by file name with any fragment dropped; see NavPoint.matchesHref.
                if (navPoint.matchesHref(chapter.getSrc())) {
                    return true;
                }
            }

        }
        // nope? check the guides from epub
        if (guideReferences != null) {
            for (GuideReference guide : guideReferences) {
                // A guide with a referenceId is matched only by id; one without is matched by the
                // chapter source ending with its href.
                if (guide.referenceId != null) {
                    if (guide.referenceId.equals(chapter.getId())) {
                        return true;
                    }
                } else {
                    if (chapter.getSrc().endsWith(guide.href)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setGuideReferences(List<GuideReference> guideReferences) {
        this.guideReferences = guideReferences;
    }

    public int getChapterLimit() {
        return chapterLimit;
    }

    /**
     * Each call rebuilds or re-matches, appending to the same list; points whose id is already
     * present are skipped, so repeated calls do not duplicate entries.
     */
    public List<NavPoint> getNavPoints() {
        if (chapterLimit > -1) {
            return buildNavPoints();
        } else {
            return matchGuideNavPoints();
        }
    }

    public void setNavPoints(List<NavPoint> navPoints) {
        this.navPoints = navPoints;
    }

    /**
     * Appends a nav point for every spine item whose src equals the guide href or where either
     * ends with the other, e.g. guide "Text/cover.xhtml" matches spine src "cover.xhtml".
     * spineItems must be set whenever both guideReferences and navPoints are.
     */
    public List<NavPoint> matchGuideNavPoints() {
        if (guideReferences != null && navPoints != null) {
            for (GuideReference guide : guideReferences) {
                for (SpineItem spine : spineItems) {
                    if (guide.href.equals(spine.getSrc()) ||
                        guide.href.endsWith(spine.getSrc()) ||
                        spine.getSrc().endsWith(guide.href)) {
                        NavPoint nav = new NavPoint(this);
                        nav.id = spine.getId();
                        nav.href = spine.getSrc();
                        if (!navPoints.contains(nav)) {
                            navPoints.add(nav);
                        }
                    }
                }

            }

        }
        return navPoints;
    }

    /**
     * Builds nav points from the spine items, limited by the chapter limit.
     */
    public List<NavPoint> buildNavPoints() {

        if (navPoints == null) {
            navPoints = new ArrayList<NavPoint>();
        }
        if (guideReferences == null) {
            guideReferences = new ArrayList<GuideReference>();
        }
        if (guideReferences == null || spineItems == null) {
            return navPoints;
        }

        // Items with children below the limit are added without counting towards it
        int navCount = 0;
        // Example with chapterLimit 2, no guides and spine A (has children), B, C, D: A is added
        // without counting, B and C bring navCount to 2, and D is skipped. Guide matches are added
        // regardless of the limit and are not counted.
        for (int s = 0; s < spineItems.size(); s++) {
            SpineItem spineItem = spineItems.get(s);
            boolean addSpineItem = false;

            // Once navCount reaches the limit, parent items fall through to the guide check like
            // any other item.
            if (navCount < chapterLimit && spineItem.hasChildren()) {
                NavPoint nav = new NavPoint(this);
                nav.id = spineItem.getId();
                nav.href = spineItem.getSrc();
                if (!navPoints.contains(nav)) {
                    navPoints.add(nav);
                }
            } else {
                boolean foundNav = false;
                for (GuideReference guide : guideReferences) {
                    if (guide.href.equals(spineItem.getSrc())
                        || spineItem.getSrc().endsWith(guide.href)) {
                        NavPoint nav = new NavPoint(this);
                        nav.id = spineItem.getId();
                        nav.href = spineItem.getSrc();
                        if (!navPoints.contains(nav)) {
                            navPoints.add(nav);
                            foundNav = true;
                            // Stops at the first guide that yields a new point; a match already in
                            // the list keeps searching and leaves foundNav false, so the item can
                            // still be counted below even though no point is added.
                            break;
                        }
                    }
                }
                if (!foundNav && navCount < chapterLimit) {
                    addSpineItem = true;
                }
            }

            if (addSpineItem) {
                NavPoint nav = new NavPoint(this);
                nav.id = spineItem.getId();
                nav.href = spineItem.getSrc();
                if (!navPoints.contains(nav)) {
                    navPoints.add(nav);
                }
                navCount++;
            }
        }

        return navPoints;
    }

    public String getPath() {
        return this.path;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTocPath() {
        return this.tocPath;
    }

    /**
     * Stores under any key, not only the path, and may evict the earliest-inserted book.
     */
    public void cacheBook(String key) {
        bookCache.put(key, this);
    }

    public String getNcxPath() {
        return this.ncxPath;
    }

    public void setTocPath(String tocPath) {
        this.tocPath = tocPath;
    }

    public void setNcxPath(String ncxPath) {
        this.ncxPath = ncxPath;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * On UnsupportedEncodingException the previous value is kept.
     */
    public void setDecodedBaseUrl(String url) {
        try {
            this.decodedBaseUrl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getDecodedBaseUrl() {
        return this.decodedBaseUrl;
    }
}
