/*
 * Loads, caches and opens the ad for one AdPosition. The ad lives in the ad field and,
 * Java-serialized and Base64-encoded, in shared preferences under the position's keys, next to its
 * cache lifetime in seconds and its download time in milliseconds; most methods restore it from
 * there first when the field is null. getAdItem and loadAd start a background AdFetchRunnable when
 * a refresh is due, the image then comes from the shared DrawableLoader, and the listener is told
 * on the main thread. Static helpers open a clicked ad and report events.
 */
package com.baidu.shucheng.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netprotocol.AdEntity;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import cn.stats.agent.StatsAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class AdLoader {

    /**
     * Set true by AdFetchRunnable before each request and false when the result is empty, has
     * neither image nor URL, or is a showBaichuanAd() ad.
     */
    volatile boolean enabled;
    AdEntity ad;
    AdListener listener;
    /**
     * Zero-length array used only as the monitor AdFetchRunnable synchronizes on.
     */
    int[] lock = new int[0];
    AdPosition position;
    /**
     * True while an AdCallbackTask or AdFetchCallbackTask is pending; loadAd starts no second
     * AdCallbackTask while it is set.
     */
    volatile boolean loading;
    /**
     * Static, so all loaders share one image cache.
     */
    private static DrawableLoader imageLoader = new DrawableLoader();
    /**
     * Sent unchanged with the ad request; null with the one-argument constructor.
     */
    String extraParam;

    public AdLoader(AdPosition position) {
        this.loading = false;
        this.enabled = true;
        this.position = position;
    }

    public AdLoader(AdPosition position, String extraParam) {
        this(position);
        this.extraParam = extraParam;
    }

    /**
     * A local ad at any position but READER is valid within its cache lifetime (default one hour)
     * and when now lies between its start and end times inclusive. Any other ad is valid while
     * whole seconds since download do not exceed the stored cache time, which defaults to 0 here:
     * cache time 600 and download 599.9 s ago gives 599 <= 600, valid.
     */
    private boolean isCacheValid() {
        boolean isValid = false;
        if (ad == null) {
            restoreAd();
        }
        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("ad_shared_pref_name", Context.MODE_APPEND);
        AdEntity currentAd = ad;
        if (currentAd != null) {
            if (currentAd.isLocalAd() && !AdPosition.READER.equals(position)) {
                if (!isCacheExpired(sharedPreferences)) {
                    String currentDateTime = CommonUtils.dateTimeFormat.format(new Date());
                    // compareDates returns 0 when a date cannot be parsed, so an unparseable start
                    // or end time passes its check.
                    if (compareDates(currentAd.getTime_start(), currentDateTime) <= 0 && compareDates(currentAd.getTime_end(), currentDateTime) >= 0) {
                        isValid = true;
                    }
                }
            } else {
                long timePassed = (System.currentTimeMillis() - sharedPreferences.getLong(position.getLastDownloadKey(), 0L)) / 1000;
                long cacheTime = sharedPreferences.getLong(position.getCacheTimeKey(), 0L);
                Logger.e("passTime = " + timePassed + ",cacheTime = " + cacheTime);
                if (timePassed <= cacheTime) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Expired once more whole seconds than the stored cache time (default 3600) have passed since
     * the last download; a missing download time reads as 0, the epoch. Example: cache time 600
     * and download 601.5 s ago gives 601 > 600, expired.
     */
    private boolean isCacheExpired(SharedPreferences sharedPreferences) {
        long lastDownloadTime = sharedPreferences.getLong(position.getLastDownloadKey(), 0);
        long cacheTime = sharedPreferences.getLong(position.getCacheTimeKey(), 3600);
        if ((System.currentTimeMillis() - lastDownloadTime) / 1000 > cacheTime) {
            return true;
        }
        return false;
    }

    /**
     * Stores the ad, its cache time and the current time in milliseconds under the position's
     * keys, where restoreAd and the cache checks read them. writeObject requires AdEntity to be
     * Serializable; an IOException before commit is only printed and nothing is stored.
     */
    public void saveAd(AdEntity ad) {
        ObjectOutputStream outStream;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("ad_shared_pref_name", Context.MODE_APPEND).edit();
            outStream = new ObjectOutputStream(byteStream);
            outStream.writeObject(ad);
            editor.putString(position.getBeanKey(), new String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT)));
            // A missing or non-numeric cache time falls back to 3600 seconds.
            long cacheSecond = parseTime(ad.getCache_time(), 3600L);
            editor.putLong(position.getCacheTimeKey(), cacheSecond);
            editor.putLong(position.getLastDownloadKey(), System.currentTimeMillis());
            editor.commit();
            try {
                byteStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                byteStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                byteStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Returns the whole number in the string, or the default for null, empty or non-numeric text,
     * including values outside int range: "90" gives 90, "1.5" gives the default.
     */
    private long parseTime(String timeS, long defalutTime) {
        long realTime = defalutTime;
        if (!TextUtils.isEmpty(timeS)) {
            try {
                realTime = Integer.parseInt(timeS);
            } catch (NumberFormatException e) {
                Logger.e(e);
            }
        }
        return realTime;
    }

    /**
     * The cached ad with its image, ready to show; null while there is none (no valid cached ad,
     * or its image is not loaded yet), in which case the ad or its image starts loading so a
     * later call can return it.
     */
    public SaleItemClickListener getAdItem() {
        if (ad == null) {
            restoreAd();
        }
        if (ad == null || !isCacheValid()) {
            loadAd();
            return null;
        }
        // getAdImage may start a download; the image then reaches the listener instead of this
        // return value.
        Drawable drawable = getAdImage();
        if (drawable == null) {
            return null;
        }
        return new SaleItemClickListener(drawable, ad.getUrl(), ad.getLink_type(), ad.getComment(), ad.getAdvert_type(), String.valueOf(this.position.positionId));
    }

    /**
     * A showBaichuanAd() ad needs no fetch: once its reopen interval since the last close has
     * passed, an AdCallbackTask reports to the listener, at most one while loading is set.
     * Otherwise a fetch thread starts when no ad was held on entry or the held ad's reopen
     * interval has passed.
     */
    public void loadAd() {
        boolean alreadyHasAd = ad != null;
        if (alreadyHasAd && ad.showBaichuanAd()) {
            if (!hasReopenIntervalPassed(ad)) {
                Logger.debug("\u5904\u4e8e\u5173\u95ed\u65f6\u95f4\u5185\uff0c\u4e0d\u5c55\u793a\u767e\u5ddd");
            } else if (!this.loading) {
                this.loading = true;
                new AdCallbackTask(this).execute(new Void[0]);
            }
        } else {
            if (ad == null) {
                restoreAd();
            }
            // alreadyHasAd was taken before restoreAd, so an ad just restored does not block the
            // fetch; the thread still skips the request while the cache is unexpired.
            if (!alreadyHasAd || (alreadyHasAd && hasReopenIntervalPassed(ad))) {
                new Thread(new AdFetchRunnable(this)).start();
            }
        }
    }

    /**
     * Returns the cached image and notifies the listener at once; when the cached drawable is
     * missing or recycled it starts a download whose AdImagePullListener notifies later, and
     * returns null.
     */
    final Drawable loadAdImage(AdEntity ad) {
        Drawable cachedAd = imageLoader.loadCachedDrawable(null, ad.getImg(), 0);
        if (BitmapUtil.isDrawableNullOrRecycled(cachedAd)) {
            imageLoader.loadDrawable(-1, null, ad.getImg(), 0, 0, new AdImagePullListener(this, ad));
            return null;
        }
        Logger.e("");
        notifyAdLoaded(ad, cachedAd);
        return cachedAd;
    }

    // Returns true when no ad is cached or the cache has expired, i.e. a new ad should be fetched.
    final boolean isCacheFresh() {
        if (ad == null) {
            restoreAd();
            if (ad == null) {
                return true;
            }
        }
        boolean isExpired = isCacheExpired(ApplicationInit.appContext.getSharedPreferences("ad_shared_pref_name", Context.MODE_PRIVATE));
        if (!isExpired) {
            // An unexpired ad still has its image loaded here, which notifies the listener, so the
            // ad shows even though the fetch thread makes no request.
            getAdImage();
        }
        return isExpired;
    }

    /**
     * Tells the listener only when shouldShowAd agrees; off the main thread it goes through
     * AdImageTask, so onAdLoaded always runs on the main thread.
     */
    void notifyAdLoaded(AdEntity ad, Drawable drawable) {
        boolean shouldShow = shouldShowAd();
        if (this.listener != null && shouldShow) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.listener.onAdLoaded(ad.isLocalAd(), new SaleItemClickListener(drawable, ad.getUrl(), ad.getLink_type(), ad.getComment(), ad.getAdvert_type(), String.valueOf(this.position.positionId)));
            } else {
                new AdImageTask(this, ad, drawable).execute(new Void[0]);
            }
        }
    }

    /**
     * Reads back the string saveAd wrote for this position; with no stored string, or when
     * deserializing fails, the ad field keeps its current value.
     */
    private void restoreAd() {
        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("ad_shared_pref_name", Context.MODE_APPEND);
        String adBeanString = sharedPreferences.getString(this.position.getBeanKey(), null);
        if (adBeanString != null) {
            ObjectInputStream objectInputStream;
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(adBeanString.getBytes(), Base64.DEFAULT));
            try {
                objectInputStream = new ObjectInputStream(bais);
                ad = (AdEntity) objectInputStream.readObject();
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                try {
                    bais.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                try {
                    bais.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    bais.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                throw th;
            }
        }
    }

    /**
     * Any exception from the cache or reopen checks is logged and counts as false.
     */
    public boolean shouldShowAd() {
        boolean shouldShow = false;
        try {
            if (isCacheValid()) {
                shouldShow = isSplashReady();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return shouldShow;
    }

    /**
     * Replaces any click listener on the container; destroyOnClick becomes AdClickListener's
     * closeOnClick, so false detaches the handler after the first click.
     */
    public void bindAdClick(Context context, ViewGroup container, View.OnClickListener clickListener, boolean destroyOnClick) {
        container.setOnClickListener(new AdClickListener(this, destroyOnClick, context, clickListener));
    }

    /**
     * Reports the click as an event named from the ad type and position, then routes by link type:
     * "2" opens book details for the URL, "0" opens the in-app web view on the URL from
     * UrlBuilder2, and any other value, null included, fires a VIEW intent. A null context or
     * empty URL does nothing.
     */
    public static void handleAdClick(Context context, String url, String linkType, String adType, int position) {
        if (context != null && !TextUtils.isEmpty(url)) {
            reportAdEvent(adType, position);
            if (TextUtils.equals(linkType, "2")) {
                BookDetailActivity.start(context, url, null);
            } else if (TextUtils.equals(linkType, "0")) {
                CommWebViewActivity.start(context, UrlBuilder2.buildUrl(url));
            } else {
                Intent view = new Intent();
                view.setAction("android.intent.action.VIEW");
                view.setData(Uri.parse(url));
                context.startActivity(view);
            }
        }
    }

    public Drawable getAdImage() {
        Drawable retDrawable;
        Logger.e("getAdImg");
        if (ad == null) {
            restoreAd();
        }
        if (ad != null) {
            retDrawable = loadAdImage(ad);
        } else {
            retDrawable = null;
        }
        return retDrawable;
    }

    /**
     * Like getAdImage but looks only in the shared cache, never starting a download or notifying
     * the listener.
     */
    public Drawable getCachedImage() {
        if (ad == null) {
            restoreAd();
        }
        if (ad != null) {
            Drawable d = imageLoader.loadCachedDrawable(null, ad.getImg(), 0);
            if (!BitmapUtil.isDrawableNullOrRecycled(d)) {
                return d;
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private boolean isSplashReady() {
        // For SPLASH with an ad held this is true; every other case, SPLASH with no ad included,
        // depends on hasReopenIntervalPassed.
        return this.position == AdPosition.SPLASH && ad != null ? true : hasReopenIntervalPassed(ad);
    }

    /**
     * True when more milliseconds than the ad's reopen value in seconds (default 0) have passed
     * since the stored close time, which defaults to 0: reopen "30" and a close 31 s ago gives
     * 31000 > 30000, true.
     */
    private boolean hasReopenIntervalPassed(AdEntity entity) {
        SharedPreferences sharedPreferences = ApplicationInit.appContext.getSharedPreferences("ad_shared_pref_name", Context.MODE_PRIVATE);
        long closedTime = sharedPreferences.getLong(this.position.getClosedTimeKey(), 0);
        Logger.e("canShowAd is " + (System.currentTimeMillis() - closedTime > parseTime(entity.getReopen(), 0) * 1000));
        return System.currentTimeMillis() - closedTime > parseTime(entity.getReopen(), 0) * 1000;
    }

    public void reportShow() {
        if (ad == null) {
            restoreAd();
        }
        if (ad != null) {
            reportAdShow(ad.getAdvert_type(), this.position.positionId);
        }
    }

    /**
     * The event id joins type and position with an underscore: type "1" at BOOKSHELF gives "1_2".
     */
    public static void reportAdShow(String type, int position) {
        StatsAgent.onEvent(ApplicationInit.appContext, "" + type + "_" + position);
    }

    public static void reportAdEvent(String eventId, int position) {
        StatsAgent.onEvent(ApplicationInit.appContext, "" + eventId + "_" + position);
    }

    /**
     * Any parse failure, a null string included, is logged and reported as 0, equal.
     */
    public static int compareDates(String oneDateTime, String anotherDateTime) {
        int i = 0;
        try {
            return CommonUtils.dateTimeFormat.parse(oneDateTime).compareTo(CommonUtils.dateTimeFormat.parse(anotherDateTime));
        } catch (Exception e) {
            Logger.e(e);
            return i;
        }
    }

    /**
     * The ad's show time in seconds (3 when missing or non-numeric) times 1000, so "5" gives 5000;
     * 0 when no ad is held or stored.
     */
    public long getShowTime() {
        if (ad == null) {
            restoreAd();
        }
        long showTime = 0;
        if (ad != null) {
            showTime = parseTime(ad.getShow_time(), 3L) * 1000;
        }
        return showTime;
    }
}
