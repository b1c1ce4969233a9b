/*
 * Exposes a loaded book's status, title, load state and content source settings.
 */
package com.baidu.shucheng.reader;

import com.nd.android.pandareaderlib.encoding.ContentSource;

public interface BookReader {

    int getStatus();

    void setTitle(String title);

    String getTitle();

    boolean isLoaded();

    ContentSource getSettings();
}
