/*
 * Handles the confirm button of the last-read dialog. It flips the saved last-read setting based
 * on which of two views is selected, then notifies the bookshelf handler.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.setting.SettingPrefs;

//设置最后阅读开启(关闭)的Listener
class LastReadConfirmListener implements DialogInterface.OnClickListener {
    final ReadSettingPopup popup;
    final View primaryView;
    final View secondaryView;

    LastReadConfirmListener(ReadSettingPopup popup, View primaryView, View secondaryView) {
        this.popup = popup;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // primaryView's selection decides the result: if selected, last-read turns off and
        // secondaryView is cleared; otherwise it turns on and primaryView is cleared. The which
        // argument is ignored.
        if (primaryView.isSelected()) {
            secondaryView.setSelected(false);
            SettingPrefs.setNeedLastRead(false);
        } else {
            primaryView.setSelected(false);
            SettingPrefs.setNeedLastRead(true);
        }

        // Message 100 is sent only when the manager holds a handler; the preference is saved
        // either way.
        Handler handler = BookshelfManager.getInstance().getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }
}
