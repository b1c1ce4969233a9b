/*
 * Holds a book's metadata and lazily provides a ContentSource over its file. open() prepares that
 * reader only once. For EPUB files whose path contains "Epub", it parses the raw text into a
 * PositionRegistry, cached per path, and swaps the reader's content for the registry's suffix.
 * After open(), totalLength holds the reader length, and opened blocks repeated work until close()
 * clears it.
 */
package com.baidu.pandareader.engine.book;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.pandareader.engine.Epub.content.EpubHtmlParser;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.EmptySource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.util.FileTypeUtils;

import java.io.File;
import java.io.IOException;

public class BookSource {
    protected int bookType;
    protected int chapterIndex;
    protected String chapterName;
    protected String title;
    protected String author;
    protected String publisher;
    protected String filePath;
    protected String language;
    protected String description;
    protected ContentSource reader;
    protected boolean opened = false;
    protected long totalLength = 0;
    /**
     * When false, getReader returns EmptySource.EMPTY and never creates or stores a reader.
     */
    private boolean nativeReader = true;
    public PositionRegistry epubBook;
    protected String cacheKey;
    protected Context context;
    public EpubHtmlParser epubParser;
    protected boolean complete;
    protected boolean locked;
    protected int chapterCount;

    public BookSource(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isNativeReader() {
        return nativeReader;
    }

    public void setNativeReader(boolean nativeReader) {
        this.nativeReader = nativeReader;
    }

    /**
     * The first call with nativeReader true builds a TextFileSource on filePath at offset 0 and
     * keeps it, so later calls get the same instance; filePath must be set before that first call.
     */
    public ContentSource getReader() {
        if (!nativeReader) {
            return EmptySource.EMPTY;
        } else if (reader == null) {
            reader = new TextFileSource(filePath, 0L);
        }
        return reader;
    }

    public void setReader(ContentSource reader) {
        this.reader = reader;
    }

    /**
     * Returns silently if already opened or the file is missing. In the missing case opened stays
     * false, so a later call tries again.
     */
    public void open() throws IOException {
        if (opened)
            return;
        if (!new File(filePath).exists())
            return;

        reader = getReader();

        // Both tests must pass, and the "Epub" substring check is case-sensitive, so an EPUB at a
        // path without it is read as plain text.
        if (FileTypeUtils.isEpubFile(filePath) && filePath.contains("Epub")) {
            EpubHtmlParser.init(context);
            if (epubParser == null) {
                epubParser = new EpubHtmlParser();
            }
            if (reader instanceof TextFileSource) {
                // Keyed by file path, so reopening the same book skips parsing; on a miss,
                // parseBook receives the full content read through the TextFileSource.
                epubBook = PositionRegistry.cache.get(filePath);
                if (epubBook == null) {
                    epubBook = epubParser.parseBook(filePath, ((TextFileSource) reader).getContent());
                    PositionRegistry.cache.put(filePath, epubBook);
                }
                ((TextFileSource) reader).setContent(epubBook.suffix);
            }
        }
        reader.readLine();

        totalLength = reader.getLength();
        opened = true;
    }

    /**
     * Clears opened only if a reader exists, and keeps the reader object, so a later open() reuses
     * it through getReader.
     */
    public void close() {
        if (reader != null) {
            opened = false;
            reader.close();
        }
    }

    /**
     * A zero length is fetched again from the reader, for example when open() returned early; on
     * failure the trace is printed and 0 returned, so the next call retries.
     */
    public long getTotalLength() {
        if (totalLength == 0 && reader != null) {
            try {
                totalLength = reader.getLength();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalLength;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * False for a null or empty path, otherwise whether the file exists on disk.
     */
    public boolean hasFile() {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

}
