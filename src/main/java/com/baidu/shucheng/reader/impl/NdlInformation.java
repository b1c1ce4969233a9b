/*
 * Book information for online books, whose progress summary holds the chapter request text.
 * getBookType rejects an empty summary. handleIntent parses that text into an NdActionRequest and
 * adds it, together with fixed flags and the chapter index, to the reader intent. setCallback
 * reads the catalogue for the source id and reports each chapter whose downloaded text file exists
 * on storage.
 */
package com.baidu.shucheng.reader.impl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.BookType;
import com.baidu.shucheng.reader.OnReaderCallback;
import com.baidu.shucheng.reader.error.ReaderFormatException;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;

class NdlInformation extends AbstractBookInformation {

    NdlInformation() {
    }

    /**
     * An empty summary raises a format error whose message comes from a string resource, so open
     * must have been called first.
     */
    @Override
    public BookType getBookType() throws ReaderFormatException {
        if (TextUtils.isEmpty(getProgress().getSummary())) {
            throw new ReaderFormatException(getAppContext().getString(R.string.p9), getFilePath());
        }
        return BookType.TEXT;
    }

    /**
     * key_create_ndl is true when getFilePath stays empty even after its lazy lookup. The same
     * summary text is stored under both chapterURL and key_primeval_url.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        BookProgress progress = getProgress();
        String text = progress.getSummary();

        NdActionRequest request = NdActionRequest.parse(text);
        intent.putExtra("key_entity", request);
        intent.putExtra("key_create_ndl", TextUtils.isEmpty(getFilePath()));
        intent.putExtra("ro", true);
        intent.putExtra("from", "chapteractivity");
        intent.putExtra("chapterIndex", progress.getChapterIndex());
        intent.putExtra("siteFlag", 1);
        intent.putExtra("chapterURL", text);
        intent.putExtra("key_primeval_url", text);
        // siteID is set only when the request's full text passes the ObleTecCompat check.
        if (ObleTecCompat.isCMLReadUrl(request.getFullText())) {
            intent.putExtra("siteID", "28");
        }
    }

    @Override
    public String getSourceId() {
        return super.getSourceId();
    }

    /**
     * Creates the tables before querying. The query bounds are 1 and the catalogue count plus 10;
     * a count of 20 gives bounds 1 and 30. The database and the cursor are both closed in the
     * finally block.
     */
    @Override
    public void setCallback(OnReaderCallback callback) {

        Cursor cursor = null;
        BookCatalogDb bookCatalogDb = new BookCatalogDb();
        bookCatalogDb.createTables(null);
        try {
            int count = 1 + bookCatalogDb.getCatalogCount(getSourceId());
            cursor = bookCatalogDb.queryChapters(getSourceId(), 1, count + 9);
            if (cursor.moveToFirst()) {
                int chapterIndexIndex = cursor.getColumnIndex("ChapterIndex");
                int chapterNameIndex = cursor.getColumnIndex("ChapterName");
                do {
                    final int chapterIndex = cursor.getInt(chapterIndexIndex);
                    final String chapterName = cursor.getString(chapterNameIndex);

                    // Each row maps to /download/<book file name without extension>/<chapter
                    // name>.txt. Chapters without a file there are skipped, so only downloaded
                    // chapters reach the callback, each numbered by its row's ChapterIndex.
                    String path = StoragePaths.probeStorageFile("/download/" + getEncodedName() + "/" + chapterName + ".txt", 0L).getPath();
                    if (new File(path).exists()) {
                        callback.onReaderChanged(new FileChapter(this, chapterIndex, path));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            bookCatalogDb.close();
            CommonUtils.closeCursor(cursor);
        }
    }

    NdlInformation(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NdlInformation> CREATOR = new NdlInformationCreator();

}
