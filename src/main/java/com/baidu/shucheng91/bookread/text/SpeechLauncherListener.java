/*
 * Dialog button listener that tries to open a speech app with an intent limited to one package,
 * using that package's launcher action and the default category.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 语音应用启动处理器
 */
class SpeechLauncherListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    SpeechLauncherListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setPackage("com.iflytek.vflynote");
        intent.setAction("com.iflytek.speech.action.launcher");
        intent.addCategory("android.intent.category.DEFAULT");

        // When no activity matches, startActivity throws; the exception is printed and dropped, so
        // the click has no visible effect.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
