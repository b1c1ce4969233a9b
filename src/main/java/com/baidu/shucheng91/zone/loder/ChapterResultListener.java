/*
 * Listener contract for a load start and for a loaded chapter with its id, click info and a
 * vertical flag.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.zone.novelzone.ClickInfo;

public interface ChapterResultListener {
    public void onChapterLoaded(int loadType, final String chapterId, final ClickInfo clickInfo, boolean vertical);

    public void onStart();
}
