/*
 * Static coordination point for chapter download advancers and for routing server result messages
 * to reader screens. It holds one current ChapterAdvancer in a static field, which each advancer's
 * constructor sets and its run cleanup or stopAdvance clears. Start, stop, listener and query
 * calls are forwarded to that advancer and do nothing when none is set. A shared static map holds
 * an overall total and per-key progress percentages written by advancers through setTotal and
 * putValue. It also persists a batch-purchase preference, extracts a freetype parameter from an
 * action tag, and builds keys, flat indexes and checksum lists.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdvancerManager {
    /**
     * Volatile so that a value set or cleared on the advancer's own thread, as run and stopAdvance
     * do, is visible to other threads reading it.
     */
    private static volatile ChapterAdvancer current;
    /**
     * Key "total" holds the value from setTotal; other keys, built with joinKey, hold per-chapter
     * percentages from putValue.
     */
    private static HashMap<String, Integer> totals = new HashMap<String, Integer>();

    public static boolean isBatchPurchase() {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING",
                Context.MODE_PRIVATE);
        // A stored -1 means batch purchase is on; the default 0 and the 1 written by
        // setBatchPurchase(false) both read as off.
        return preferences.getInt("batch_purchase", 0) == -1;
    }

    public static void setBatchPurchase(boolean use) {
        int value = use ? -1 : 1;
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).edit()
                .putInt("batch_purchase", value).commit();
    }

    public static String extractFreeType(final String tags) {
        String result = "";
        String url = tags;

        NdActionRequest request = NdActionRequest.parse(tags);
        if (request != null) {
            url = request.getUrl();
        }
        if (!TextUtils.isEmpty(url) && url.contains("freetype=")) {
            // Cutting at the first occurrence makes the first segment begin with the key itself,
            // so the loop normally returns on its first item.
            String freetype = url.substring(url.indexOf("freetype="));
            if (!TextUtils.isEmpty(freetype)) {
                String[] segments = TextUtils.split(freetype, "&");
                if (segments != null && segments.length > 0) {
                    for (String item : segments) {
                        if (!TextUtils.isEmpty(item) && item.toLowerCase(Locale.getDefault()).startsWith("freetype=")) {
                            result = item;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds "source_name", for example ("u", "c1") gives "u_c1"; advancers use it as the
     * per-chapter progress key in the shared map.
     */
    public static String joinKey(String source, String name) {
        return String.format("%1$s_%2$s", source, name);
    }

    /**
     * Turns a 1-based page number and an in-page order into a flat index: order 3 on page 2 with
     * 20 per page gives (2-1)*20+3 = 23.
     */
    public static int chapterIndex(int order, int page, int total) {
        return (page - 1) * total + order;
    }

    /**
     * Comma-joins the checksums of non-null chapters whose isFinished is true. Skipped chapters
     * leave no empty slots, and null or empty input gives an empty string.
     */
    public static String joinChapterIds(List<ChapterResource> chapters) {
        StringBuilder builder = new StringBuilder();
        if (chapters != null && !chapters.isEmpty()) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterResource chapter = chapters.get(i);
                if (chapter != null && chapter.isFinished()) {
                    builder.append(chapter.getChecksum() + ",");
                }
            }
            if (builder.length() > 0) {
                // Drops the comma appended after the last checksum.
                builder.setLength(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    public static void dispatchMessage(Activity activity, ResultMessage result, DispatchCallback loader) {
        dispatchMessageWithFlag(activity, result, true, loader);
    }

    /**
     * Only result code -12 with a numeric message is routed by that number. 10001 opens a web page
     * from the first pay item's URL, 10002 starts login from an ROChapterActivity, and any other
     * number shows the payment message and then closes the reader. Every other case goes straight
     * to finishReader.
     */
    public static void dispatchMessageWithFlag(Activity activity, ResultMessage result, boolean succeeded, DispatchCallback loader) {
        if (activity == null || result == null) {
            return;
        }
        final int code = result.getResultCode();
        Logger.debug("$$  >>>: dispatchMessage:" + code);
        if (code == -12) {
            final String um = result.getMessage();
            if (NumberUtils.isNumeric(um)) {
                final int uc = Integer.parseInt(um);
                switch (uc) {
                    case 10001:
                        if (activity != null) {
                            // The callback URL text is shown as a toast here; the page opened
                            // below comes from the pay items instead.
                            String msg = result.getCallbackUrl();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastHelper.showShort(msg);
                            }

                            String mUrl = null;
                            final ArrayList<PayItem> payItems;
                            if (result != null && (payItems = result.getPayItems()) != null && payItems.size() > 0 && payItems.get(0) != null) {
                                mUrl = payItems.get(0).getUrl();
                            }
                            Bundle bundle = new Bundle();
                            // Only on success are the pass-through type 3 and the result's remark
                            // put in the bundle handed to the page opened with request code 10040.
                            if (succeeded) {
                                bundle.putInt("callback_type_pass_through", 3);
                                bundle.putString("callback_string_pass_through", result.getRemark());

                            }
                            CommWebViewActivity.openAfterLoginChecked(activity, mUrl, 10040, bundle, !succeeded);
                            // A TROChapterActivity is finished only in the success case.
                            if (succeeded && activity instanceof TROChapterActivity) {
                                activity.finish();
                            }
                        }
                        break;
                    case 10002:
                        // Login is started only from an ROChapterActivity because
                        // ReaderLoginCallback casts its activity to that type once login succeeds.
                        if (activity instanceof ROChapterActivity) {
                            LoginManager manager = LoginManager.getInstance();
                            manager.login(activity, new ReaderLoginCallback(activity));
                        }
                        break;
                    default: {
                        PaymentUtils.showResultMessage(result);
                        finishReader(activity);
                        break;
                    }
                }
            } else {
                finishReader(activity);
            }
        } else {
            finishReader(activity);
        }
    }

    public static void setTotal(final int total) {
        if (totals != null) {
            totals.put("total", total);
        }
    }

    /**
     * Returns 0 until setTotal has been called, and again after clearValues.
     */
    public static int getTotal() {
        return totals != null && totals.containsKey("total") ? totals.get("total") : 0;
    }

    public static boolean hasKey(String text) {
        return totals != null && totals.containsKey(text);
    }

    public static void putValue(String key, int total) {
        if (totals != null) {
            totals.put(key, total);
        }
    }

    public static void removeKey(String key) {
        if (totals != null) {
            totals.remove(key);
        }
    }

    public static void clearValues() {
        if (totals != null) {
            totals.clear();
        }
    }

    /**
     * An advancer counts as alive only while its thread is running, so one that is set but not yet
     * started, or already finished, does not count.
     */
    public static boolean isAdvancerAlive() {
        return current != null && current.isAlive();
    }

    /**
     * The three advancer kinds are told apart only by the concrete class of the live current
     * advancer.
     */
    public static boolean isOnlineAdvancer() {
        return isAdvancerAlive() && current instanceof ResidualChapterAdvancer;
    }

    public static boolean isOfflineAdvancer() {
        return isAdvancerAlive() && current instanceof ChapterBatchLoader;
    }

    public static boolean isCacheAdvancer() {
        return isAdvancerAlive() && current instanceof PageRangeLoader;
    }

    /**
     * Without a current advancer, no chapter is considered needed.
     */
    public static boolean shouldAdvance(final ChapterResource chapter) {
        return current != null ? current.isChapterNeeded(chapter) : false;
    }

    /**
     * Replaces any previous advancer without stopping it; every ChapterAdvancer constructor calls
     * this with itself.
     */
    public static void setCurrent(ChapterAdvancer advancer) {
        current = advancer;
    }

    public static void addChapterListener(LoadListener l) {
        if (current != null) {
            current.addListener(l);
        }
    }

    public static void removeChapterListener(LoadListener l) {
        if (current != null) {
            current.removeChapterListener(l);
        }
    }

    public static ChapterAdvancer getCurrent() {
        return current;
    }

    public static void startCurrent() {
        // running becomes true only inside run, so this skips an advancer whose thread has already
        // begun.
        if (current != null && !current.running) {
            current.start();
        }
    }

    public static void stopCurrent(boolean notify, boolean cancelled) {
        if (current != null) {
            // Sets the cancelled flag before stopping so that downloads still in progress see it.
            // stopAdvance then clears current, so later calls here do nothing.
            current.setCancelled(cancelled);
            current.stopAdvance(notify);
        }
    }

    /**
     * Finishes a TROChapterActivity. For a TextViewerActivity it only cancels and resets loading,
     * and any other activity is left untouched.
     */
    private static void finishReader(Activity activity) {
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        } else if (activity != null && activity instanceof TextViewerActivity) {
            ((TextViewerActivity) activity).cancelLoading();
            ((TextViewerActivity) activity).setLoading(false);
        }
    }

}
