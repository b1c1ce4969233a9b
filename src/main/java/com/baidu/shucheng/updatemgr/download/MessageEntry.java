/*
 * Holds one status code and its message text in three locales, plus the UpdateMessages instance
 * that built it. UpdateMessages.findMessage compares the code and then picks one text by locale.
 */
package com.baidu.shucheng.updatemgr.download;

class MessageEntry {

    final UpdateMessages owner;
    int code;
    String cnText;
    String enText;
    String twText;

    MessageEntry(
            UpdateMessages updatemessages,
            int code,
            String cnText,
            String enText,
            String twText) {
        owner = updatemessages;
        this.code = code;
        this.cnText = cnText;
        this.enText = enText;
        this.twText = twText;
    }
}
