/*
 * Lists a CHM book's pages as chapters for search. It opens the file and builds the index list
 * only once per instance, then extracts each indexed page and reports it to the callback as a
 * FileChapter numbered by its index position. close releases the CHM state through the static
 * ChmFile.release.
 */
package com.baidu.shucheng.reader.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.shucheng.reader.BookReader;
import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng91.bookread.chm.index.ChmIndexFactory;
import com.baidu.shucheng91.bookread.chm.index.adapter.ChmIndexAdapter;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;

import java.io.IOException;

class ChmInformation extends AbstractBookInformation {

    private ChmIndexAdapter chmCache;

    ChmInformation() {
    }

    @Override
    public BookType getBookType() {
        return BookType.TEXT;
    }

    /**
     * The file is reopened on every call, but chmCache keeps the first index list. Entries that
     * are null or have an empty path are skipped, and backslashes in a path become forward slashes
     * before extraction. An IOException on one page prints a trace and moves on, so that chapter
     * number is simply absent from the results.
     */
    @Override
    public void setCallback(OnReaderCallback callback) {
        ChmFile chmFile = ChmFile.open(getFilePath());

        if (chmCache == null) {
            chmCache = ChmIndexFactory.loadIndexes(chmFile);
        }
        for (int i = 0; i < chmCache.getCount(); i++) {
            CHMIndex index = chmCache.getIndex(i);
            if (index == null) {
                continue;
            }
            String path = index.getPath();
            if (!TextUtils.isEmpty(path)) {
                try {
                    String extracted = chmFile.extract(path.replace('\\', '/'));
                    BookReader chapter = new FileChapter(this, i, extracted);
                    chapter.setTitle(index.getTitle());
                    callback.onReaderChanged(chapter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void close() {
        super.close();
        ChmFile.release();
    }

    ChmInformation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ChmInformation> CREATOR = new ChmInformationCreator();

}
