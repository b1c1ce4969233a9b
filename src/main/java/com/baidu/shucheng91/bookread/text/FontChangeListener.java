package com.baidu.shucheng91.bookread.text;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.setting.popupmenu.FontSizeListener;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;

/**
 * 字体大小变化监听器
 */
class FontChangeListener implements FontSizeListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    FontChangeListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        // The new size is ignored; any change reapplies style MODE_TWO through the shared
        // ReaderConfig instance, and the page takes the stored background (a picked background colour).
        ReaderConfig.getInstance().onStyleChanged(ReadStyle.MODE_TWO);
        activity.refreshPageView();
    }
}
