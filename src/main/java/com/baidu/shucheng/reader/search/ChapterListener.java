/*
 * Receives search results on the main thread: onItem for each hit, and onStart when the end marker
 * is delivered or notifyLoaded finds delivery already complete.
 */
package com.baidu.shucheng.reader.search;

public interface ChapterListener {

    void onStart();

    void onItem(ChapterItem item);

}
