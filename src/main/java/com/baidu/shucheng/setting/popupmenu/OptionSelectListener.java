/*
 * Receives the chosen option index and the PageItem it applies to.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.pandareader.engine.render.PageItem;

public interface OptionSelectListener {

    void onOptionSelected(PageItem chapter, int which);
}
