/*
 * Keeps the app configuration in a static field and saves it to SharedPreferences as a
 * Java-serialized, Base64-encoded string. Each public getter loads the stored copy on first use
 * while the field is null, then answers from it. A fixed fallback applies when the config or its
 * section is missing. Ads are gated both by a config switch and by a six-hour interval per key,
 * recorded through markAdShown.
 */
package com.baidu.shucheng91.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.netprotocol.ConfigBean;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 广告配置
 */
public class AdConfig {

    /**
     * This stays null until loadConfig succeeds. If nothing is stored or decoding fails it remains
     * null, and each getter retries the load on its next call.
     */
    private static ConfigBean configBean;

    /**
     * 在新线程中执行配置任务。
     */
    public static void preloadConfig() {
        // The caller returns at once; nothing here waits for the task to finish.
        new Thread(new ConfigUpdateTask()).start();
    }

    /**
     * 广告是否开启
     * @return  true：ad_info.is_show 为 "1"，false：其他情况
     */
    private static boolean isAdEnabled() {
        if (configBean == null) {
            loadConfig();
        }
        return configBean != null && configBean.getAd_info() != null && TextUtils.equals(configBean.getAd_info().is_show, "1");
    }

    /**
     * 保存配置
     */
    static void saveConfig(ConfigBean bean) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("config", Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            // Writes the object with ObjectOutputStream and Base64 under the key configBean, which
            // loadConfig reverses, so the two must change together. Only storage is written; the
            // in-memory configBean stays as it was.
            ObjectOutputStream out = new ObjectOutputStream(bo);
            out.writeObject(bean);
            editor.putString("configBean", new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT)));
            // commit writes synchronously on the calling thread.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 载入配置
     */
    static void loadConfig() {
        SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("config", Context.MODE_APPEND);
        String configStr = pref.getString("configBean", null);
        if (configStr != null) {
            // Base64 text is ASCII, so the default charset gives back the bytes that were encoded.
            byte[] in = configStr.getBytes();
            ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(in, Base64.DEFAULT));
            try {
                ObjectInputStream oi = new ObjectInputStream(bi);
                // A read or class error leaves configBean as it was, which on a first load means
                // null.
                configBean = (ConfigBean) oi.readObject();
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            } finally {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /**
     * 判断是否显示广告
     * @param android_uid 记录上次显示时间所用的键
     * @return  广告开启且距上次显示已超过间隔时返回true
     */
    public static boolean shouldShowAd(String android_uid) {
        return isAdEnabled() && isAdIntervalPassed(android_uid);
    }


    /**
     * 记录广告显示时间
     * @param android_uid 记录上次显示时间所用的键
     */
    public static void markAdShown(String android_uid) {
        SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("AD_SHOW", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Each key keeps its own timestamp, so intervals are tracked separately per android_uid.
        editor.putLong(android_uid, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 广告显示间隔
     * @param android_uid   记录上次显示时间所用的键
     * @return  true：距上次显示已超过6小时（或从未显示）
     *          false：6小时内已显示过
     */
    private static boolean isAdIntervalPassed(String android_uid) {
        SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("AD_SHOW", Context.MODE_PRIVATE);
        // A key never stored reads as 0, so the interval counts as passed. The limit is 21,600,000
        // ms, so after marking at time t this returns false until t+21,600,000 is exceeded.
        long last = pref.getLong(android_uid, 0);
        long now = System.currentTimeMillis();
        return (now - last) > (6 * 60 * 60 * 1000);
    }

    /**
     * 获取 chapter_jump 配置值
     * 默认3
     * @return  大于0的值，未配置、无法解析或不大于0时为3
     */
    public static int getChapterJumpSeconds() {
        if (configBean == null) {
            loadConfig();
        }
        int jump = 3;
        if (configBean != null && configBean.getAd_info() != null) {
            String chapter_jump = configBean.getAd_info().chapter_jump;
            if (!TextUtils.isEmpty(chapter_jump)) {
                try {
                    jump = Integer.parseInt(chapter_jump);
                } catch (NumberFormatException e) {
                    // 解析失败时保持默认值
                }
            }
        }
        // For example, "5" gives 5, while "0", "-2" or "abc" gives 3.
        return (jump > 0) ? jump : 3;
    }

    /**
     * 设置 chapter_jump 配置值
     * @param chapter_jump  配置值
     */
    public static void setChapterJump(String chapter_jump) {
        if (configBean == null) {
            loadConfig();
        }
        if (configBean != null && configBean.getAd_info() != null) {
            // This changes only the in-memory copy, and nothing is persisted here. When no config
            // could be loaded the call does nothing.
            configBean.getAd_info().chapter_jump = chapter_jump;
        }
    }

    /**
     * 获取渠道名
     * @param channelName   默认渠道名
     * @return  配置渠道名，未配置时返回默认渠道名
     */
    public static String getChannelName(String channelName) {
        if (configBean == null) {
            loadConfig();
        }
        String result = null;
        if (configBean != null && configBean.getAndroid_show() != null) {
            result = configBean.getAndroid_show().getObletec_number();
        }
        Logger.log("xxxxx", "channel is " + result);
        // An empty configured value also falls back to channelName, not just null.
        return (TextUtils.isEmpty(result)) ? channelName : result;
    }

    /**
     * 是否显示任务中心
     * @return  true：显示任务中心
     *          false：不显示任务中心
     */
    public static boolean isShowTaskCenter() {
        if (configBean == null) {
            loadConfig();
        }

        return configBean != null && configBean.getAndroid_show() != null && configBean.getAndroid_show().isShowTaskCenter();

    }

    /**
     * 是否启用科大讯飞
     * @return  true：启用（无配置时默认启用）
     *          false：不启用
     */
    public static boolean isXfyunEnabled() {
        if (configBean == null) {
            loadConfig();
        }
        return (configBean == null) ? true : configBean.isShowXfyun();
    }
}
