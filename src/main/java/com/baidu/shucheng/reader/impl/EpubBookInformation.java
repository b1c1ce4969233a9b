/*
 * Represents one EPUB spine entry as a readable chapter. The title comes from the spine item, and
 * getSettings opens the chapter file, either turning EPUB markup into plain text lines or handing
 * back the raw text source.
 */
package com.baidu.shucheng.reader.impl;

import com.baidu.pandareader.engine.Epub.content.EpubHtmlParser;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng91.bookread.epub.SpineItem;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.util.FileTypeUtils;

class EpubBookInformation extends FileChapter
{
  private SpineItem epubFile;

  EpubBookInformation(BookInformation bi, SpineItem sf, int index, String path)
  {
    super(bi, index, path);
    this.epubFile = sf;
  }

  @Override
  public String getTitle() {
    return this.epubFile.getTitle();
  }

  @Override
  public ContentSource getSettings()
  {
    String path = getPath();
    TextFileSource fileSource = new TextFileSource(path, 0L);
    ContentSource reader;
    if (FileTypeUtils.isEpubFile(path)) {
      // parse the chapter's markup and serve its plain text line by line
      try {
        PositionRegistry book = new EpubHtmlParser()
                .parseBook(path, fileSource.getContent());
        reader = new StringLineReader(book.suffix);
      } finally {
        // The source is closed whether parsing succeeds or fails, because the returned reader
        // works only from the parsed string and no longer needs the open file.
        fileSource.close();
      }
    } else {
      // For non-EPUB paths the open source itself is returned, so the caller is responsible for
      // closing it.
      reader = fileSource;
    }
    return reader;
  }
}
