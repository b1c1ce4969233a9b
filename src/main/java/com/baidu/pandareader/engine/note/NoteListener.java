/*
 * Receives selection and note events. The three is...Touched queries are asked on ACTION_DOWN when
 * no selection is active; if any returns true, the selector claims the whole gesture.
 */
package com.baidu.pandareader.engine.note;

import com.baidu.pandareader.engine.render.PageItem;

public interface NoteListener {
    /**
     * 给listener是否已捕获startHandler touch的机会，如果返回true，那么此次
     * touch将不会有进一步的handle
     */
    boolean isStartHandleTouched();

    /**
     * 给listener是否已捕获endHandler touch的机会，如果返回true，那么此次
     * touch将不会有进一步的handle
     */
    boolean isEndHandleTouched();

    /**
     * 给listener是否已捕获note的touch机会，如果返回true，那么此次touch将不会有进一步的
     * handle
     */
    boolean isNoteTouched();

    /**
     * 选取区域被重置或重新按下时回调
     */
    boolean onSelectionReset();

    void onSelectionMade(PageItem item, float top, float bottom);

    void onNoteTapped(PageItem item);

    void onNoteTouchedAt(PageItem items, float y);
}
