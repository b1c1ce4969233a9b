/*
 * Builds analytics event names and reports events through StatsAgent. The name builders add a
 * fixed prefix to the caller's suffix, and the logging methods send a fixed event id with the
 * given context. getReaderConfigSummary reads the current reader settings from SettingPrefs and
 * the day and night themes from ThemeStore. It joins them into one underscore-separated string
 * whose field order is fixed, so anything that reads it by position depends on that order.
 */
package com.baidu.shucheng.analytics;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.setting.theme.BackgroundType;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

public class EventTracker {

    /**
     * Example: "pageTurn" becomes "reader_pageTurn".
     */
    public static String getReaderEvent(String readerEvent) {
        return "reader_" + readerEvent;
    }

    public static String getOnlineBookClickEvent(String type) {
        return "shelf_onlinebook_click_" + type;
    }

    public static void logConfirmBuyPageStart(Context context) {
        StatsAgent.onEvent(context, "confirmBuyPopup_pageStart");
    }

    public static String getLocalFileSearchClickEvent(String type) {
        return "shelf_localFlieSearch_item_click_" + type;
    }

    /**
     * Only a TextView is checked. Its text is compared with two string resources: a match on the
     * first reports the confirm-buy click and a match on the second reports the recharge click.
     * Any other text or view type reports nothing.
     */
    public static void logConfirmBuyClick(View v) {
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            Context context = v.getContext();
            String confirmLabel = context.getString(R.string.fj);
            String rechargeLabel = context.getString(R.string.ta);
            if (confirmLabel.equals(text)) {
                StatsAgent.onEvent(context, "confirmBuyPopup_confirmBuyBtn_click");
            } else if (rechargeLabel.equals(text)) {
                StatsAgent.onEvent(context, "confirmBuyPopup_rechargeBtn_click");
            }
        }
    }

    /**
     * Fields follow the "readerConfig" prefix in a set order. Booleans become "1" or "0", and the
     * sign alarm counts as on only when its state is exactly 1. The day background key comes
     * before the night one.
     */
    public static String getReaderConfigSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append("readerConfig")
                .append("_")
                .append(SettingPrefs.getPageTurnStyle())
                .append("_")
                .append(SettingPrefs.getFontSize())
                .append("_")
                .append(SettingPrefs.getLineSpacing())
                .append("_")
                .append(SettingPrefs.getEffectiveHSpace())
                .append("_")
                .append(getBackgroundKey(true))
                .append("_")
                .append(getBackgroundKey(false))
                .append("_")
                .append(SettingPrefs.getPageTurningMode())
                .append("_")
                .append(booleanToString(SettingPrefs.isNeedOpenLastRead()))
                .append("_")
                .append(booleanToString(SettingPrefs.isScreenControl()))
                .append("_")
                .append(booleanToString(SettingPrefs.isReadDetailControl()))
                .append("_")
                .append(SettingPrefs.getSort())
                .append("_")
                .append(booleanToString(SettingPrefs.getSignAlarmState() == 1))
                .append("_")
                .append(booleanToString(SettingPrefs.isNeedLastRead()))
                .append("_")
                .append(toCodeString(SettingPrefs.getXiaoYaoState()))
                .append("_")
                .append(SettingPrefs.getFolderSite())
        ;
        return builder.toString();
    }

    /**
     * Values 1 and 2 pass through as their digits; any other value, including a negative one,
     * becomes "0".
     */
    private static String toCodeString(int mangaContentCode) {
        switch (mangaContentCode) {
            case 1:
            case 2:
                return String.valueOf(mangaContentCode);
        }
        return "0";
    }

    private static int swapEnumIndex(int pageTurning) {
        int index = pageTurning;
        if (index == 2) {
            index = 3;
        } else if (index == 3) {
            index = 2;
        }
        return index;
    }

    private static String booleanToString(boolean state) {
        return state ? "1" : "0";
    }

    /**
     * Color themes give the color's unsigned hex with no leading zeros, e.g. 0xFFFAF0E6 gives
     * "fffaf0e6". Drawable themes give the path cut at its first dot with underscores removed,
     * e.g. "bg_paper.jpg" gives "bgpaper"; a dot at position 0 is not cut. Any other type gives
     * "custombg". With underscores removed, the key adds no extra separators to the
     * underscore-joined summary.
     */
    public static String getBackgroundKey(boolean day) {
        Theme theme = ThemeStore.getBackTheme(day);
        String key;
        if (theme.getType() == BackgroundType.color) {
            key = Integer.toHexString(theme.getBgColor());
        } else if (theme.getType() == BackgroundType.drawable) {
            key = theme.getDrawablePath();
            int dotPos = key.indexOf(".");
            if (dotPos > 0) {
                key = key.substring(0, dotPos);
            }
            if (key.contains("_")) {
                key = key.replaceAll("_", "");
            }
        } else {
            key = "custom_bg";
            key = key.replaceAll("_", "");
        }
        return key;
    }
}
