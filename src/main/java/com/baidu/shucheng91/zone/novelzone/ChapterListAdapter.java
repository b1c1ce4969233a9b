/*
 * Feeds an array of ChapterResource entries to a list view as one ROChapterItem row each, reusing
 * recycled rows. The static bindChapterItem fills each row: it marks the current index as selected
 * and picks a price display from download state, AdvancerManager unlock state, VIP status and the
 * free-read flags. Whether a chapter's cached file exists is checked once per path and kept in
 * downloadedCache, which callers may replace with a shared map. A chapter counts as free to try
 * when its resource id or chapter id is in the filter set.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChapterListAdapter extends BaseAdapter {
    /**
     * These labels are read from the application context once, when the class loads.
     */
    private static String priceLabel = ApplicationInit.appContext.getString(R.string.jl);
    private static String lockedLabel = ApplicationInit.appContext.getString(R.string.n5);
    private static String freeLabel = ApplicationInit.appContext.getString(R.string.ef);

    private Context context;
    private Set<String> chapterFilter;
    private ChapterResource[] chapters;

    private int currentIndex = 0;
    private int itemHeight = 60;
    private boolean showActiveFree;
    private ChapterPageCallback listener;

    private boolean freeReadEnabled;
    /**
     * Maps a chapter file path to whether it existed at first check; an entry is never rechecked
     * while this map is in use.
     */
    private ConcurrentHashMap<String, Boolean> downloadedCache = new ConcurrentHashMap<>();

    public ChapterListAdapter(Context ctx, ChapterResource[] chapters, int currentIndex, ChapterPageCallback listener) {
        this.context = ctx;
        this.chapters = chapters;
        this.currentIndex = currentIndex;
        this.listener = listener;
        itemHeight = CommonUtils.dpToPxRounded(60.0F);
    }

    public void setChapterFilter(Set<String> chapterFilter) {
        this.chapterFilter = chapterFilter;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ChapterResource.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View bindItemView(int position, View convertView) {
        ROChapterItem item;
        // A recycled view of another type is not reused; a fresh ROChapterItem is built instead.
        if (convertView == null || !(convertView instanceof ROChapterItem)) {
            item = new ROChapterItem(context);
            Logger.debug("xxxxxx", "new......................");
        } else {
            item = (ROChapterItem) convertView;
        }
        ChapterResource ci = chapters[position];
        // isTestFree is filter membership, and downLoadCurrent is true only for the row at
        // currentIndex.
        bindChapterItem(context, position, ci, item, isChapterInFilter(ci), currentIndex == position,
                listener, showActiveFree, freeReadEnabled, downloadedCache);
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(position, convertView);
    }

    /**
     * A null filter or chapter means no chapter is in the filter.
     */
    private boolean isChapterInFilter(ChapterResource ci) {
        return chapterFilter != null && ci != null &&
                (chapterFilter.contains(ci.getResourceId()) || chapterFilter.contains(ci.getChapterId()));
    }

    /**
     * Does nothing when ci or item is null. The branches are checked in order. A downloaded
     * chapter with no AdvancerManager key hides both badges. Otherwise a chapter AdvancerManager
     * advances gets an empty price. Otherwise VIP or filtered chapters show the free label or a
     * numeric price. All remaining chapters show the price label and the active-free badge
     * according to showActiveFree.
     */
    public static void bindChapterItem(Context context, int pos, final ChapterResource ci, ROChapterItem item,
                                       boolean isTestFree, boolean downLoadCurrent, ChapterPageCallback listener, boolean showActiveFree, boolean freeReadEnabled, ConcurrentHashMap<String, Boolean> downloadedCache) {
        if (ci != null && item != null) {
            item.setChapterName(ci.getChapterName());
            item.setId(pos);
            item.setItemId(ci.getChapterId());
            // Chapter indexes are zero-based, so the row shows them plus one.
            item.setChapterIndex(ci.getChapterIndex() + 1);
            int state = ci.getPrice();
            boolean isVipDisabled = ci.isVipChapter();
            if (downLoadCurrent) {
                item.setTag("selected");
                item.setChapterNameColor(ThemeAttrs.resolveThemeAttrData(item.getContext().getTheme(), R.attr.n));
            } else {
                item.setTag(null);
                item.setChapterNameColor(
                        ThemeAttrs.resolveThemeAttrData(item.getContext().getTheme(), R.attr.m));
            }
            // The computed path is stored back on the chapter, so later binds skip
            // ChapterPageManager.
            String fileHash = ci.getHash();
            if (TextUtils.isEmpty(fileHash)) {
                fileHash = ChapterPageManager.getCachedFilePath(ci);
                ci.setHash(fileHash);
                Logger.debug("xxxxxx", "Adapter获取目标下载地址--------------------------------------------");
            }
            // The file system is checked only on the first bind for a path; later binds reuse the
            // cached answer.
            if (!downloadedCache.containsKey(fileHash)) {
                downloadedCache.put(fileHash, (fileHash != null && new File(fileHash).exists()));
            }
            Boolean isDownloaded = downloadedCache.get(fileHash);
            if (isDownloaded != null && isDownloaded && !AdvancerManager
                    .hasKey(AdvancerManager.joinKey(ci.getChapterId(), ci.getChapterName()))) {//已经下载过，并没有解锁
                String price = lockedLabel;
                item.setChapterActiveFreeVis(false);
                item.setChapterNoParchaseVisibility(View.INVISIBLE);
            } else if (AdvancerManager.isAdvancerAlive() &&
                    (!ci.isVipChapter() || freeReadEnabled && isTestFree) &&
                    AdvancerManager.shouldAdvance(ci)) {
                item.setChapterActiveFreeVis(false);
                item.setChapterNoParchaseVisibility(View.INVISIBLE);
                item.setChapterPrice(""); //赠送章节排除VIP
            } else if (isVipDisabled || isTestFree) {
                if (freeReadEnabled && isTestFree) {
                    String price = freeLabel;
                    item.setChapterActiveFreeVis(false);
                    item.setChapterNoParchaseVisibility(View.INVISIBLE);
                    item.setChapterPrice(price);
                } else {
                    // Single-digit prices get two trailing spaces so that they line up with
                    // two-digit ones: 5 becomes "5  ", 12 stays "12".
                    String price = state + (state / 10 == 0 ? "  " : ""); //对齐
                    int newNum = 0;
                    // An unparsable original price leaves newNum at 0. The price text is then
                    // shown unless the price is also 0; equal prices show no text.
                    try {
                        newNum = Integer.parseInt(ci.getOriginalPrice());
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                    if (newNum != state) {
                        item.setChapterPrice(price);
                    } else {
                        item.setChapterPrice("");
                    }
                    item.setChapterActiveFreeVis(false);
                    item.setChapterNoParchaseVisibility(View.VISIBLE);
                }
            } else {
                item.setChapterPrice(priceLabel);
                item.setChapterNoParchaseVisibility(View.INVISIBLE);
                item.setChapterActiveFreeVis(showActiveFree);
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setShowActiveFree(boolean showActiveFree) {
        this.showActiveFree = showActiveFree;
    }

    public void setChapters(ChapterResource[] chapters) {
        this.chapters = chapters;
    }

    public void setFreeReadEnabled(boolean inFreePeriod) {
        this.freeReadEnabled = inFreePeriod;
    }

    /**
     * A null argument keeps the current cache.
     */
    public void setDownloadedCache(ConcurrentHashMap<String, Boolean> cachedFiles) {
        if (cachedFiles != null){
            this.downloadedCache = cachedFiles;
        }
    }
}
