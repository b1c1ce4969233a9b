/*
 * Static store for font data shared by the typeface screens. It loads Typeface objects from .ttf
 * files with a per-name cache, builds the entity list either from the default font plus local
 * files or page by page from the online catalogue, and merges download progress from the book
 * store's records into that list. The list, pageIndex and hasMorePages are shared state:
 * clearCache restarts paging from page 1, and loadEntities must run before refreshDownloadStates,
 * which reads the list without a null check. Both hand out copies trimmed to a caller-given limit.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TypefaceManager {
    /**
     * Relative font folder with a trailing separator, resolved through StoragePaths before use.
     */
    public static final String fontDirectory;
    public static final String fontDirectoryName;
    /**
     * Null until loadEntities first runs. loadEntities and clearCache change it under the class
     * lock.
     */
    private static volatile ArrayList<TypefaceEntity> cachedEntities;
    private static String defaultFontName;
    private static String downloadUrl;
    private static boolean hasMorePages;
    /**
     * Number of createFromFile attempts per font before the file is deleted.
     */
    private static int maxRetries;
    /**
     * Zero-based count of pages fetched; the request asks for page pageIndex + 1.
     */
    private static int pageIndex;
    /**
     * Only put is ever called, so a name keeps the first Typeface loaded for it.
     */
    private static Map<String, Typeface> typefaceCache;

    static {
        maxRetries = 3;
        fontDirectoryName = ApplicationInit.appContext.getString(R.string.jh);
        fontDirectory = fontDirectoryName + File.separator;
        defaultFontName = ApplicationInit.appContext.getString(R.string.xw);
        typefaceCache = new HashMap();
        pageIndex = 0;
        hasMorePages = true;
    }

    /**
     * Returns Typeface.DEFAULT for an empty name or when neither name.ttf nor name.TTF exists;
     * otherwise returns the cached typeface or loads a new one.
     */
    public static Typeface loadTypeface(String typefaceName) throws TypefaceLoadException {
        String directory = ApplicationInit.appContext.getString(R.string.jh) + File.separator;
        Typeface typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(typefaceName)) {
            File lowerCaseFile = new File(StoragePaths.getWritableFilePath(directory) + typefaceName + ".ttf");
            File fontFile = new File(StoragePaths.getWritableFilePath(directory) + typefaceName + ".TTF");
            // The lower-case .ttf wins when both exist; fontFile ends up null when neither exists.
            if (lowerCaseFile.exists()) {
                fontFile = lowerCaseFile;
            } else if (!fontFile.exists()) {
                fontFile = null;
            }
            if ((fontFile != null) && (fontFile.exists())) {
                // The cache is consulted only once the file exists, so a cached font whose file is
                // gone yields Typeface.DEFAULT.
                typeface = typefaceCache.get(typefaceName);
                if (typeface == null) {
                    int i = 0;
                    // With maxRetries 3, attempts run at i = 0, 1 and 2. A failure at i = 2
                    // deletes the file, shows a toast with the name and throws.
                    while (i < maxRetries) {
                        try {
                            typeface = Typeface.createFromFile(fontFile);
                            break;
                        } catch (Exception exception) {
                            // the last failed attempt drops the broken file
                            if (i == maxRetries - 1) {
                                fontFile.delete();
                                ToastHelper.showShort(ApplicationInit.appContext.getResources().getString(R.string.kz, typefaceName));
                                throw new TypefaceLoadException();
                            }
                            i++;
                        }
                    }

                    if (typeface != null)
                        typefaceCache.put(typefaceName, typeface);
                }
            }
        }
        return typeface;
    }

    public static boolean hasLocalFont(String typefaceName) {
        // Uses findExistingFilePath, while loadTypeface and localEntityList resolve the folder
        // with getWritableFilePath.
        File lowerCaseFile = new File(StoragePaths.findExistingFilePath(fontDirectory) + typefaceName + ".ttf");
        File upperCaseFile = new File(StoragePaths.findExistingFilePath(fontDirectory) + typefaceName + ".TTF");
        if (!lowerCaseFile.exists()) {
            if (upperCaseFile.exists())
                return true;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Paging is reset outside the lock. A non-empty list is then cleared and nulled under the
     * class lock, while an empty list is left in place. Either way, the next online load starts
     * from page 1.
     */
    public static void clearCache() {
        pageIndex = 0;
        hasMorePages = true;
        if ((cachedEntities != null) && (!cachedEntities.isEmpty()) && (cachedEntities.size() > 0)) {
            synchronized (TypefaceManager.class) {
                if ((cachedEntities != null) && (!cachedEntities.isEmpty()) && (cachedEntities.size() > 0)) {
                    cachedEntities.clear();
                    cachedEntities = null;
                }
            }
        }
    }

    /**
     * Online mode fetches pages into the shared list until it holds limit entries, the last page
     * has been reached, or a fetch fails. Offline mode replaces the list. The caller gets a new
     * list of at most limit entries: 23 cached with limit 20 gives the first 20.
     */
    public static synchronized ArrayList<TypefaceEntity> loadEntities(int limit, boolean isOnLine) {
        ArrayList<TypefaceEntity> entityList = new ArrayList<TypefaceEntity>();
        if (isOnLine) {
            if (cachedEntities == null)
                cachedEntities = new ArrayList<TypefaceEntity>();
            // A page whose fonts are all on disk comes back empty but still advances pageIndex, so
            // the loop moves on to the next page.
            while ((cachedEntities.size() < limit) && (hasMorePages)) {
                List<TypefaceEntity> entities = onlinePageEntities();
                // A failed request stops the loop and keeps the pages fetched so far. pageIndex
                // was not advanced, so the next call retries the same page.
                if (entities == null)
                    break;
                if (!entities.isEmpty())
                    cachedEntities.addAll(entities);
            }
        } else {
            // Offline mode rebuilds the list on each call, dropping online pages, and leaves
            // pageIndex and hasMorePages untouched.
            cachedEntities = new ArrayList();
            cachedEntities.addAll(defaultEntityList());
            cachedEntities.addAll(localEntityList());
        }
        if (cachedEntities.size() > limit)
            entityList.addAll(cachedEntities.subList(0, limit));
        else
            entityList.addAll(cachedEntities);
        return entityList;
    }

    /**
     * Copies the given entity's state onto each cached entry with the same name and key, merges
     * progress from download records, then calls the callback on this same thread with at most
     * lowLimit entries.
     */
    public static void refreshDownloadStates(TypefaceEntity entity, int lowLimit, TypefaceListCallback refrestState) {
        String str = null;
        if (entity != null) {
            for (int i = 0; i < cachedEntities.size(); i++) {
                TypefaceEntity typefaceEntity = (TypefaceEntity) cachedEntities.get(i);
                if ((entity.getName().equals(typefaceEntity.getName())) && (entity.getKey().equals(typefaceEntity.getKey())))
                    typefaceEntity.setFlags(entity.getState());
            }
        }
        ArrayList<DownloadData> dataList = BookStore.getDownloadList(ApplicationInit.appContext);
        for (int i = 0; i < dataList.size(); i++) {
            // Only records with page count 12 are used. A record matches an entry when its cover
            // URL equals string nc, an underscore and the entry's name.
            if (((DownloadData) dataList.get(i)).getPageCount() != 12)
                continue;
            for (int j = 0; j < cachedEntities.size(); j++) {
                str = ApplicationInit.appContext.getString(R.string.nc) + "_" + ((TypefaceEntity) cachedEntities.get(j)).getName();
                if (((DownloadData) dataList.get(i)).getCoverUrl().equals(str)) {
                    ((TypefaceEntity) cachedEntities.get(j)).setDownloadState(((DownloadData) dataList.get(i)).getTotalSize());
                    int k;
                    // Progress never moves back: the larger value is kept, so an entry at 40 with
                    // a record at 25 stays at 40.
                    if (((TypefaceEntity) cachedEntities.get(j)).getProgress() > ((DownloadData) dataList.get(i)).getProgress())
                        k = ((TypefaceEntity) cachedEntities.get(j)).getProgress();
                    else
                        k = ((DownloadData) dataList.get(i)).getProgress();
                    ((TypefaceEntity) cachedEntities.get(j)).setProgress(k);
                }
            }
        }
        ArrayList<TypefaceEntity> resultList = new ArrayList<TypefaceEntity>();
        if (cachedEntities.size() > lowLimit)
            resultList.addAll(cachedEntities.subList(0, lowLimit));
        else
            resultList.addAll(cachedEntities);


        refrestState.onListLoaded(resultList);
    }

    /**
     * Returns a one-element fixed-size list with the default font: tag 0, flags 1, the lowest
     * possible position and site 12.
     */
    private static List<TypefaceEntity> defaultEntityList() {
        TypefaceEntity entity = new TypefaceEntity();
        entity.setName(defaultFontName);
        entity.setFlags(1);
        entity.setTypefaceTag(0);
        entity.setPosition(Integer.MIN_VALUE);
        entity.setSiteId(12);
        return Arrays.asList(new TypefaceEntity[]{entity});
    }

    /**
     * Returns one tag-1 entity per file that FontFileFilter accepts. A missing folder or no
     * matching files gives an empty list.
     */
    private static List<TypefaceEntity> localEntityList() {
        List<TypefaceEntity> list = new ArrayList<TypefaceEntity>(0);
        File fontDir = new File(StoragePaths.getWritableFilePath(fontDirectory));
        if (fontDir.exists()) {
            File[] fileArray = FileUtils.listFiles(fontDir, new FontFileFilter(), true);
            if ((fileArray != null) && (fileArray.length > 0)) {
                list = new ArrayList(fileArray.length);
                for (File file : fileArray) {
                    String fileName = file.getName();
                    TypefaceEntity entity = new TypefaceEntity();
                    // The name is cut before the last ".ttf" in any letter case: "Bold.TTF" gives
                    // "Bold".
                    entity.setName(fileName.substring(0, fileName.toLowerCase(Locale.getDefault()).lastIndexOf(".ttf")));
                    entity.setFlags(1);
                    entity.setTypefaceTag(1);
                    entity.setPosition(Integer.MIN_VALUE);
                    // The stored path keeps the relative folder rather than the resolved storage
                    // path.
                    entity.setLocalPath(fontDirectory + fileName);
                    entity.setSiteId(12);
                    list.add(entity);
                }
            }
        }
        return list;
    }

    /**
     * Fetches one page of 10 catalogue fonts and turns each font not already on disk into a tag-2
     * entity. Returns null on a failed request, before pageIndex moves.
     */
    private static List<TypefaceEntity> onlinePageEntities() {
        ArrayList<TypefaceEntity> mEntityList = new ArrayList<TypefaceEntity>();

        PlugInBean plugInBean = NdDataHelper.getTypefaceList(1 + pageIndex, 10);
        if (plugInBean == null)
            return null;
        pageIndex++;
        // Reaching the last reported page stops fetching in loadEntities until clearCache resets
        // it.
        if (plugInBean.getPageIndex() == plugInBean.getPageNum())
            hasMorePages = false;
        ArrayList<PlugInBean.PlugInData> mPlugInDataList = plugInBean.getDataList();
        for (int i = 0; i < mPlugInDataList.size(); i++) {
            PlugInBean.PlugInData mPlugInData = (PlugInBean.PlugInData) mPlugInDataList.get(i);
            TypefaceEntity mTypeface = new TypefaceEntity();
            mTypeface.setTypefaceTag(2);
            mTypeface.setId(Long.toString(mPlugInData.getId()));
            mTypeface.setPosition(mPlugInData.getItemId());
            mTypeface.setName(mPlugInData.getName());
            mTypeface.setSize(mPlugInData.getSize());
            mTypeface.setPosterUrl(mPlugInData.getPosterUrl());
            // The price is truncated to a whole-number string: 2.9 becomes "2".
            mTypeface.setPrice(String.valueOf(Float.valueOf(mPlugInData.getPrice()).intValue()));
            if (!hasLocalFont(mPlugInData.getName())) {
                // Free fonts get flags 1 and their own URL. Purchased fonts get their own URL with
                // flag bit 4. All others get the shared downloadUrl and flags 8.
                if (mPlugInData.getPrice() == Float.parseFloat("0")) {
                    mTypeface.setDownloadUrl(mPlugInData.getDownloadUrl());
                    mTypeface.setFlags(1);
                } else if (mPlugInData.isPurchased()) {
                    int downloadedFlag = hasLocalFont(mPlugInData.getName()) ? 2 : 0;
                    mTypeface.setDownloadUrl(mPlugInData.getDownloadUrl());
                    mTypeface.setFlags(downloadedFlag | 0x4);
                } else {
                    mTypeface.setDownloadUrl(downloadUrl);
                    mTypeface.setFlags(8);
                }
                mTypeface.setSiteId(12);
                mEntityList.add(mTypeface);
            }

        }
        return mEntityList;
    }
}
