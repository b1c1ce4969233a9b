/*
 * Dispatches magazine messages to activity actions by what code: load, measure, start a turn,
 * refresh thumbnails, show an error, or send key 3. Code 4 and any other code are ignored.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.bookread.ndb.nav.DialogHelper;

/**
 * 阅读器内容处理类
 */
class MagazineHandler extends Handler {
    /**
     * activity：杂志阅读Activity
     */
    final MagazineActivity activity;

    /**
     * 构造方法
     * @param activity：阅读器内容Activity
     */
    MagazineHandler(MagazineActivity activity) {
        this.activity = activity;
    }

    /**
     * 阅读器操作
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1: // '\001'
            activity.loadBook();
            break;

        case 2: // '\002'
            activity.measureContent();
            break;

        case 3: // '\003'
            // obj must be an Integer page argument, which is unboxed without a check.
            activity.startTurn(((Integer) message.obj).intValue());
            break;

        case 5: // '\005'
            activity.refreshThumbs();
            break;

        case 6: // '\006'
            // The waiting indicator is hidden before the message dialog so the two are not shown
            // together; obj must be a String.
            activity.hideWaiting();
            
            DialogHelper.showMessage(activity, (String)message.obj);
            break;
            
        case 7: // '\007'
            // Message 7 has the same effect as a handleKey(3) call.
            activity.handleKey(3);
            break;
        }
    }
}
