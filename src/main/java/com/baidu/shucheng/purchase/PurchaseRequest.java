/*
 * Carries one buyChapter call through processPurchase and payAndDownload: the caller's flags and
 * chapter list, the matched chapter, and filePath, which buyChapter leaves unset and
 * processPurchase fills in.
 */
package com.baidu.shucheng.purchase;

import android.app.Activity;

import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

/**
 * 购买参数,包含所有购买相关的入参和上下文
 */
public class PurchaseRequest {
    public Activity activity;
    public ChapterCatalogLoader book;
    public ChapterResource[] chapters;
    public ChapterResource chapter;
    public int chapterId;
    public String filePath;
    public boolean silent;
    public boolean suppressToast;
    public boolean fromCache;
    public Boolean permission;
    public boolean cmSwitch;
}
