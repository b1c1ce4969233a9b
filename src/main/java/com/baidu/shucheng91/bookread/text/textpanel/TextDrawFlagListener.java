package com.baidu.shucheng91.bookread.text.textpanel;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout.style.ReadStyleObserver;

class TextDrawFlagListener extends ReadStyleObserver {

    final TextDraw owner;

    TextDrawFlagListener(TextDraw draw) { owner = draw;
    }

    @Override
    public void onStyleChanged(int flag) {
        // Metrics are updated for every flag. When both bits are set, MODE_ONE wins, and a full
        // relayout replaces the settings refresh.
        owner.updateStyleMetrics();
        if ((ReadStyle.MODE_ONE & flag) != 0) {
            owner.relayout();
        } else if ((ReadStyle.MODE_TWO & flag) != 0) {
            owner.reloadSettings();
            // The shown pages are drawn again with the new paints (a picked font or text colour).
            owner.refreshCache();
        }
    }
}
