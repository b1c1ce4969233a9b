/*
 * Notified when a chapter update check ends; ChapterQueryTask calls it on its own worker thread.
 */
package com.baidu.shucheng91.zone;

public interface ChapterUpdateCallback {
    void onSuccess();
    
    void onFailure();
}
