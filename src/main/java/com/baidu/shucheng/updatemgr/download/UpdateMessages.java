/*
 * Maps numeric status codes from the update flow to user-facing text in simplified Chinese,
 * English or traditional Chinese. Callers use the static getMessage, which lazily creates one
 * shared instance and looks the code up in its fixed table. The text is chosen from the default
 * locale at each call, so a locale change takes effect on the next lookup.
 */
package com.baidu.shucheng.updatemgr.download;

import java.util.Locale;

public class UpdateMessages {
    private static UpdateMessages instance = null;

    /**
     * Codes run from 99 to 121 with no gaps or repeats, and each entry keeps a reference to this
     * instance.
     */
    private MessageEntry[] entries = {
            new MessageEntry(this, 99, "JSON解析异常", "json exception", "JSON解析異常"),
            new MessageEntry(this, 100, "服务器内部错误", "server connect error", "服務器內部錯誤"),
            new MessageEntry(this, 101, "url路径错误", "The url path is wrong.", "url路徑錯誤"),
            new MessageEntry(this, 102, "访问网络异常", "NetWork connection is wrong", "訪問網絡異常"),
            new MessageEntry(this, 103, "文件不存在", "The file is not exist", "文件不存在"),
            new MessageEntry(this, 104, "下载文件失败", "download file error", "下載文件失敗"),
            new MessageEntry(this, 105, "文件不是APK", "The type of file is not APK", "文件不是APK"),
            new MessageEntry(this, 106, "版本检查中，请稍候！", "Checking Version of app, please wait a moment", "版本檢查中，請稍候！"),
            new MessageEntry(this, 107, "协议不支持", "The protocol is not supported", "協議不支持"),
            new MessageEntry(this, 108, "更新提示", "Update Prompt", "更新提示"),
            new MessageEntry(this, 109, "退出软件", "Cancel", "退出軟件"),
            new MessageEntry(this, 110, "更新", "Update", "更新"),
            new MessageEntry(this, 111, "当前已经是最新版本", "The app is the latest version", "當前已經是最新版本"),
            new MessageEntry(this, 112, "确定", "OK", "確定"),
            new MessageEntry(this, 113, "已在wifi环境下准备好更新，点击安装", "The app prepared the lastest app in wifi network state, please click to update", "程序已經在wifi環境下為您準備好更新，點擊進行更新"),
            new MessageEntry(this, 114, "读读升级提醒", "Novella Update Alert", "讀讀升級提醒"),
            new MessageEntry(this, 115, "下次再说", "update next time", "下次再說"),
            new MessageEntry(this, 116, "下载完成", "download completed", "下載完成"),
            new MessageEntry(this, 117, "下载取消", "download canceled", "下載取消"),
            new MessageEntry(this, 118, "下载失败", "download failed", "下載失敗"),
            new MessageEntry(this, 119, "开始下载", "start downloading", "開始下載"),
            new MessageEntry(this, 120, "升级包正在下载", "update is downloading", "升級包正在下載"),
            new MessageEntry(this, 121, "新版读读发布", "Novella New Verison Release", "新版讀讀發佈")
    };

    /**
     * The instance is created on the first lookup and kept for the rest of the process.
     */
    private static UpdateMessages getInstance() {
        if (instance == null) {
            instance = new UpdateMessages();
        }
        return instance;
    }

    public static String getMessage(int code) {
        return getInstance().findMessage(code);
    }

    public static boolean isNotBlank(String string) {
        return  string != null && !"".equals(string.trim());
    }


    private String findMessage(int code) {
        // The last entry with a matching code wins; unknown codes give empty text.
        MessageEntry entryMatched = new MessageEntry(this, 0, "", "", "");
        MessageEntry[] allEntries = entries;
        int count = allEntries.length;
        for (int index = 0; index < count; index++) {
            MessageEntry entry = allEntries[index];
            if (code == entry.code) {
                entryMatched = entry;
            }
        }
        // Chinese with country CN gets cnText, while Chinese with any other country, or none, gets
        // twText. English gets enText, and every other language falls back to cnText. Example:
        // code 112 under en_US returns "OK", and under fr_FR returns cnText.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN")) {
                return entryMatched.cnText;
            }
            return entryMatched.twText;
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            return entryMatched.enText;
        } else {
            return entryMatched.cnText;
        }
    }
}
