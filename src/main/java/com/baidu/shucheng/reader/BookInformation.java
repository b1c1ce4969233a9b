/*
 * Describes a book to open: its path, type, progress, online state, source and callbacks. It
 * extends Parcelable so it can travel to the reader activity as an Intent extra. BookOpener asks
 * it for the book type to choose the activity, and OpenTask calls handleIntent on the launch
 * Intent before that Intent is sent.
 */
package com.baidu.shucheng.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng.reader.error.ReaderFormatException;

public interface BookInformation extends Parcelable {

    String getTitle();

    @Deprecated
    void handleIntent(Intent intent);

    BookType getBookType() throws ReaderFormatException;

    String getFilePath();

    boolean isLocal();

    void open(Context context);

    void setProgress(BookProgress progress);

    void setOnline(boolean isOnline);

    BookProgress getProgress();

    void close();

    void setSourceUrl(String url);

    void setLoader(ChapterItem loader);

    void setAutoPlay(boolean autoplay);

    boolean isAutoPlayBook();

    void setCallback(OnReaderCallback callback);

    void setReadUrl(String url);

    String getSourceId();
}
