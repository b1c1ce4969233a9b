/*
 * Keeps one book's chapter-list state as a replaceable singleton and turns a chapter request into
 * a loaded page of 20 chapters, a purchase result and background pre-fetching. fetchPage takes the
 * static file lock. fetchPageInternal then picks and reloads the page through startLoad and
 * loadChapters, stamps each ChapterResource with book, page and absolute index, and either only
 * pre-fetches or buys the chapter through PurchaseHelper. Pre-fetch threads call back into
 * runPrefetch, which walks the chapters after a start index. The static helpers map a chapter to
 * its download path and find, resolve or unzip the cached file under the same lock.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.purchase.PurchaseHelper;
import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.SearchRules;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChapterPageManager {

	/**
	 * Copied from cache.isAutoBuy() at the end of each page load.
	 */
	private boolean hasMore;

	/**
	 * Pending delayed pre-fetch thread, read and replaced under threadMonitor so that a new
	 * request can flag it cancelled; the thread clears the slot itself when it finishes
	 * uncancelled.
	 */
	static CancellableThread loadThread;

	/**
	 * 1-based page whose chapters are held in chapters; it changes only when a fetch returns a
	 * non-empty page or a special chapter is found.
	 */
	private int loadedPage;

	/**
	 * Set from cache.getTotalRecords() only when that is nonzero and compared with chapter
	 * indexes; 0 means unknown, which turns off the end-of-list checks.
	 */
	private int totalPages;

	/**
	 * Loader for the displayed pages; buyChapter and the refresh timestamps go through it.
	 */
	private ChapterCatalogLoader cache;

	/**
	 * Second loader, used only by runPrefetch for the page after loadedPage, so pre-fetching that
	 * page goes through a different loader than the displayed one.
	 */
	private ChapterCatalogLoader tempCache;

	/**
	 * Current page's chapters, replaced only by a non-empty fetch; null until the first one.
	 */
	private ChapterResource[] chapters = null;

	private String bookId;

	private String currentUrl;

	private String siteId;

	private String sourceKey;

	private String redirectUrl;

	/**
	 * Absolute index of the chapter in focus; shouldRefresh and the pre-fetch start both read it.
	 */
	private int pageIndex;

	/**
	 * Time of the last completed startLoad, or of the first same-page check; 0 until then.
	 */
	private long lastLoadTime = 0;

	/**
	 * Guards the static loadThread slot.
	 */
	static final Object threadMonitor = new Object();

	/**
	 * Held for a whole CmlPrefetchThread run, so at most one of those workers walks runPrefetch at
	 * a time.
	 */
	static final Object runMonitor = new Object();

	/**
	 * Shared by all instances: fetchPage waits up to 200 ms for it, and the file helpers block on
	 * it. Because it is reentrant, findCachedFile and getCachedFilePath can call the lookup
	 * helpers while they already hold it.
	 */
	private static final Lock fileLock = new ReentrantLock();

	/**
	 * Purchased ids, loaded lazily; a failed load leaves this null, so the next isPurchased call
	 * tries again.
	 */
	private Set<String> purchasedKeys;

	private static ChapterPageManager instance = null;

	/**
	 * Replaces the shared instance; getInstance returns the latest one until reset clears it.
	 */
	public static ChapterPageManager create(String bookId, String pageUrl, String siteId, String title) {
		instance = new ChapterPageManager(bookId, pageUrl, siteId, title);
		return instance;
	}

	public static ChapterPageManager getInstance() {
		return instance != null ? instance : null;
	}

	private Set<String> loadPurchasedKeys() {
		if (this.purchasedKeys == null) {
			try {
				this.purchasedKeys = PaymentUtils.getPurchasedIds(this.bookId, false);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return this.purchasedKeys;
	}

	public boolean isPurchased(ChapterResource chapter) {
		Set<String> map = this.loadPurchasedKeys();
		// False for a null chapter or when the ids could not be loaded; otherwise a match on
		// either the checksum or the URL counts as purchased.
		return chapter == null || map == null ? false : map.contains(chapter.getChecksum()) ? true : map.contains(chapter.getUrl());
	}

	public static void reset() {
		instance = null;
	}

	private ChapterPageManager(String bookId, String pageUrl, String siteId, String title) {
		this.hasMore = false;
		this.loading = false;
		this.chapters = null;
		this.lastLoadTime = 0;
		this.bookId = bookId;
		this.currentUrl = pageUrl;
		this.siteId = siteId;
		this.sourceKey = title;
		this.cache = new ChapterCatalogLoader();
		this.tempCache = new ChapterCatalogLoader();
		this.totalPages = 0;
	}

	private boolean loading;

	/**
	 * The loading flag blocks a nested load. loadChapters runs synchronously and clears the flag
	 * at its end, so sequential calls within one request each load.
	 */
	private void startLoad(int chapterIndex, int loadMode, boolean isNextPage) {
		if (!this.loading) {
			this.loading = true;
			this.loadChapters(chapterIndex, loadMode, isNextPage);
			this.lastLoadTime = System.currentTimeMillis();
		}
	}

	/**
	 * Only the stored pageIndex and totalPages are tested; the argument just picks the page URL
	 * whose cache timestamp is checked. The result is true when the total is known, the focused
	 * chapter lies past it or outside the held page, and that URL's timestamp is more than 60
	 * seconds old. With index 45 the URL is for page 45/20+1 = 3.
	 */
	private boolean shouldRefresh(int index) {
		String tocUrl = UrlBuilder.getChapterPageUrl(this.bookId, index / 20 + 1, 20, 0);
		return (this.totalPages != 0 && (this.pageIndex >= this.totalPages || this.chapters == null || this.pageIndex % 20 > this.chapters.length - 1))
				? System.currentTimeMillis() - cache.getDefaultLong(tocUrl, this.bookId, this.sourceKey) > 60000L
				: false;
	}

	/**
	 * Returns null without loading when the lock is not free within 200 ms or the wait is
	 * interrupted. Arguments are passed by position, so each one maps to the parameter in the same
	 * place of fetchPageInternal even though the names differ: looped becomes isCurrentEntry, for
	 * example.
	 */
	public PurchaseResult fetchPage(Activity activity, int index, boolean looped, int increment, boolean allowAdjustIndex, boolean loadDefaultTocFirst, boolean checkNextPage, boolean autoAdvance, boolean forwardDirection,
			DrawableLoader drawableLoader, boolean isVip, Boolean silentMode) {
		try {
			if (ChapterPageManager.fileLock.tryLock(200, TimeUnit.MILLISECONDS)) {
				try {
					return fetchPageInternal(activity, index, looped, increment, allowAdjustIndex, loadDefaultTocFirst, checkNextPage, autoAdvance, forwardDirection, drawableLoader, isVip, silentMode);
				} finally {
					ChapterPageManager.fileLock.unlock();
				}
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the TOC page of the requested chapter, buys the chapter through
	 * PurchaseHelper and schedules pre-fetch threads.
	 */
	private PurchaseResult fetchPageInternal(Activity activity, int chapterIndex,
										 boolean isCurrentEntry, int estimatedTotal,
										 boolean isCurrentVersion, boolean preloadNextPage,
										 boolean checkNextPage, boolean preCacheForward,
										 boolean isManualFlip, DrawableLoader drawableLoader,
										 boolean preDownloadPay, Boolean uiCallback) {
		PurchaseResult buyByNoWindowResult = null;
		boolean hasCurrentVersion = false;

		// 1. Cancel any running delayed pre-fetch thread
		if (chapterIndex >= 0) {
			synchronized (threadMonitor) {
				// Flagging rather than interrupting lets the old thread stop at its next
				// isCancelled check in runPrefetch. Because it is flagged, its own exit code
				// leaves the slot alone.
				CancellableThread loadThread = ChapterPageManager.loadThread;
				if (loadThread != null) {
					loadThread.setCancelled(true);
					ChapterPageManager.loadThread = null;
				}
			}
		}

		// Must come before shouldRefresh, which reads pageIndex.
		if (!isCurrentEntry) {
			this.pageIndex = chapterIndex;
		}

		// 2. Resolve the TOC page number and the offset inside that page
		int tocPage = chapterIndex / 20 + 1;
		// For chapterIndex 45 this gives page 3 and offset 5.
		int pageOffset = chapterIndex % 20;
		boolean flag = this.shouldRefresh(chapterIndex);
		// A reload is needed when another page is requested or the held one is stale.
		if (tocPage != this.loadedPage || flag) {
			// Past the known end, the held page is reloaded with refresh so that totalPages can
			// grow. If the index is still beyond the total, the request ends with null; otherwise
			// it goes on to load the requested page.
			if (tocPage != this.loadedPage && this.totalPages != 0 && chapterIndex >= this.totalPages) {
				if (chapterIndex >= this.totalPages) {
					this.startLoad(this.loadedPage, 1, true);
				} else {
					this.startLoad(this.loadedPage, 1, flag);
				}

				if (this.totalPages != 0) {
					if (chapterIndex >= this.totalPages) {
						this.redirectUrl = null;
						return null;
					}
				}
			}

			// Loads the requested page, bypassing the cache only when shouldRefresh said so.
			this.startLoad(tocPage, 1, flag);
		} else {
			// Same page: it is reloaded without refresh if the cache timestamp of its URL is newer
			// than the last load, or if BookCatalogDb does not yet hold the catalog; both can fire
			// in one call. Seeding lastLoadTime with the current time on the first visit means
			// only a timestamp written afterwards triggers the first reload.
			String tocUrl = UrlBuilder.getChapterPageUrl(this.bookId, chapterIndex / 20 + 1, 20, 0);
			if (this.lastLoadTime == 0) {
				this.lastLoadTime = System.currentTimeMillis();
			}

			if (this.cache.getDefaultLong(tocUrl, this.bookId, this.sourceKey) > this.lastLoadTime) {
				this.startLoad(tocPage, 1, false);
			}

			if (!BookCatalogDb.isCatalogDownloaded(this.bookId)) {
				this.startLoad(tocPage, 1, false);
			}
		}

		// The first chapter flagged special takes over the request. Its array position becomes
		// chapterIndex, pageIndex and the offset, loadedPage comes from its getTotal(), and its
		// page is reloaded with refresh unless a refresh was already due or the index was 0.
		// hasCurrentVersion later marks the purchase result as purchased.
		if (this.chapters != null) {
			int i = 0;
			while (i <= this.chapters.length - 1) {
				if (this.chapters[i].isSpecial()) {
					tocPage = i / 20 + 1;
					if (chapterIndex > 0 && !flag) {
						this.startLoad(tocPage, 1, true);
					}

					pageOffset = i % 20;
					this.pageIndex = i;
					this.loadedPage = this.chapters[i].getTotal();
					hasCurrentVersion = true;
					chapterIndex = i;
					break;
				}

				++i;
			}
		}

		// Without this flag nothing is bought and null is returned; the chapters are only stamped,
		// and pre-fetch may start.
		if (!isCurrentVersion) {
			if (this.chapters != null) {
				int i = 0;
				while (i <= this.chapters.length - 1) {
					this.chapters[i].setResourceName(this.bookId);
					this.chapters[i].setTitle(this.sourceKey);
					this.chapters[i].setTotal(tocPage);
					// Absolute index from the array slot: with chapterIndex 45 and offset 5, slot
					// 0 gets 40 and slot 19 gets 59.
					this.chapters[i].setIndex(i - pageOffset + chapterIndex);
					++i;
				}

				if (pageOffset < this.chapters.length) {
					PurchaseHelper purchaseHelper = new PurchaseHelper();
					if (preCacheForward || isManualFlip) {
						// runPrefetch starts at startIndex + 1, so passing pageIndex - 1 includes
						// the focused chapter itself.
						this.startPrefetch(activity, purchaseHelper, preloadNextPage, checkNextPage ? this.pageIndex : this.pageIndex - 1, drawableLoader);
					}
				}
			}
		} else if (this.chapters != null) {
			int i = 0;
			while (i <= this.chapters.length - 1) {
				this.chapters[i].setResourceName(this.bookId);
				this.chapters[i].setTitle(this.sourceKey);
				this.chapters[i].setTotal(tocPage);
				this.chapters[i].setIndex(i - pageOffset + chapterIndex);
				++i;
			}

			// The offset can exceed a short page, such as offset 12 on a last page of 8 chapters.
			if (pageOffset > this.chapters.length - 1) {
				this.redirectUrl = null;
				return null;
			}

			PurchaseHelper purchaseHelper = new PurchaseHelper();
			// The purchase uses the displayed cache and the stamped array; the result then carries
			// isManualFlip as its finished flag.
			buyByNoWindowResult = purchaseHelper.buyChapter(activity, this.cache, this.chapters, chapterIndex, preloadNextPage, preDownloadPay, false, uiCallback);
			buyByNoWindowResult.setFinished(isManualFlip);
			// Only a result whose getIndex() is 6 keeps its path in redirectUrl and starts
			// pre-fetch from pageIndex; any other result clears redirectUrl.
			if (buyByNoWindowResult.getIndex() == 6 && (preCacheForward || isManualFlip)) {
				this.redirectUrl = buyByNoWindowResult.getPath();
				this.startPrefetch(activity, purchaseHelper, preloadNextPage, this.pageIndex, drawableLoader);
			} else {
				this.redirectUrl = null;
			}

			if (hasCurrentVersion) {
				buyByNoWindowResult.setPurchased(true);
			}
		}

		return buyByNoWindowResult;
	}

	/**
	 * When the site check on siteId passes, the worker starts at once, receives the activity and
	 * is not stored in loadThread, so step 1 of fetchPageInternal cannot cancel it. Otherwise a
	 * delayed worker takes the slot under threadMonitor.
	 */
	private void startPrefetch(Activity activity, PurchaseHelper loader, boolean refresh, int startIndex, DrawableLoader imageLoader) {
		boolean showUi = ObleTecCompat.isCMLSite(this.siteId);
		if (showUi) {
			new CmlPrefetchThread(this, activity, loader, refresh, startIndex, showUi).start();
		} else {
			synchronized (threadMonitor) {
				loadThread = new DelayedPrefetchThread(this, activity, loader, refresh, startIndex, showUi);
				loadThread.start();
			}
		}
	}

	/**
	 * Pre-fetch N chapters ahead of the current index, stopping when the
	 * cancellation flag is raised.
	 */
	final void runPrefetch(CancellableThread worker, Activity activity, PurchaseHelper loader, boolean refresh, int startIndex, boolean showUi) {
		// Missing or empty chapters end the run without work.
		if (this.chapters != null && this.chapters.length != 0) {
			// The local copy keeps the loop on one array even if a reload replaces this.chapters
			// in the meantime.
			ChapterResource[] chapters = this.chapters;
			int step = 0;
			// Page after the held one, read when the wanted chapter lies beyond the held array.
			int idx = this.loadedPage + 1;

			int maxCount = SearchRules.getMaxCount();
			while (step < maxCount) {
				if (worker.isCancelled()) {
					return;
				}

				ChapterResource chapter = null;
				int curIndex = startIndex + step + 1;
				// Stops at the known total; while totalPages is still 0, any index from 0 upward
				// ends the run.
				if (curIndex >= this.totalPages) {
					return;
				}

				// The held page covers indexes up to that of its last entry; a null last slot
				// sends every step to the next-page branch.
				if (chapters[chapters.length - 1] != null && curIndex <= chapters[chapters.length - 1].getIndex()) {
					for (ChapterResource value : chapters) {
						if (value.getIndex() == curIndex) {
							chapter = value;
							break;
						}
					}

					if (chapter != null) {
						// Fetches when the chapter is unfinished, already purchased, or the site
						// allows it for this step; always silent with no auto-buy permission, so a
						// paid chapter is never charged ahead of the reader.
						if (!chapter.isFinished() || this.isPurchased(chapter) || SearchRules.isAllowedSite(step, this.siteId)) {
							loader.buyChapter(showUi ? activity : null, this.cache, chapters, curIndex, true,
									false, showUi, false);
						}
					}
				} else {
					// Fetched through tempCache without refresh. Slots are stamped as in
					// fetchPageInternal, but counting from loadedPage * 20: with loadedPage 3 they
					// get 60 to 79, the range of page 4.
					String url = UrlBuilder.getChapterPageUrl(this.bookId, idx, 20, 0);
					ChapterResource[] arr = null;
					try {
						arr = ChapterAdvancer.fetchChapterArray(this.tempCache, url, this.bookId, this.sourceKey, idx, this.siteId, false);
					} catch (Exception e) {
						Logger.e(e);
					}

					ChapterResource chapter2 = null;
					if (arr != null) {
						int pos = 0;
						while (pos <= arr.length - 1) {
							if (arr[pos] == null) {
								// Null slots are filled so that stamping and the index search can
								// run over every position.
								arr[pos] = new ChapterResource();
							}

							arr[pos].setResourceName(this.bookId);
							arr[pos].setTitle(this.sourceKey);
							arr[pos].setTotal(idx);
							arr[pos].setIndex(this.loadedPage * 20 + pos);
							++pos;
						}

						for (ChapterResource resource2 : arr) {
							if (resource2.getIndex() == curIndex) {
								chapter2 = resource2;
								break;
							}
						}
					}

					if (chapter2 != null) {
						if (!chapter2.isFinished() || this.isPurchased(chapter2) || SearchRules.isAllowedSite(step, this.siteId)) {
							loader.buyChapter(showUi ? activity : null, this.tempCache, arr, curIndex, true,
									false, showUi, false);
						}
					}
				}

				++step;
			}
		}
	}

	/**
	 * Load one chapter-list page.
	 */
	private void loadChapters(int pageIndex, int pageSize, boolean refresh) {
		// Only pageSize 1 loads anything; any other value just clears loading.
		switch(pageSize) {
			case 1:
				String tocUrl = UrlBuilder.getChapterPageUrl(this.bookId, pageIndex, 20, 0);

				// currentUrl follows the attempted page even when the fetch fails.
				this.currentUrl = tocUrl;

				try {
					ChapterResource[] chapters = ChapterAdvancer.fetchChapterArray(
							this.cache, tocUrl, this.bookId, this.sourceKey, pageIndex, this.siteId, refresh);
					// A failed or empty fetch keeps the previous chapters and loadedPage.
					if (chapters != null && chapters.length > 0) {
						this.chapters = chapters;
						this.loadedPage = pageIndex;
					}
				} catch (Exception e) {
					Logger.e(e);
				}

				// A zero total leaves the known one in place.
				int tp = this.cache.getTotalRecords();
				if (tp != 0) {
					this.totalPages = tp;
				}

				this.hasMore = this.cache.isAutoBuy();
		}

		// Clearing the flag here lets the next startLoad run.
		this.loading = false;
	}

	public ChapterResource[] getChapters() {
		return this.chapters;
	}

	public int getLoadedPage() {
		return this.loadedPage;
	}

	public int getTotalPages() {
		return this.totalPages;
	}

	public boolean hasMore() {
		return this.hasMore;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getCurrentUrl() {
		return this.currentUrl;
	}

	public String getSourceKey() {
		return this.sourceKey;
	}

	public String getBookId() {
		return this.bookId;
	}

	public String getSiteId() {
		return this.siteId;
	}

	/**
	 * Builds /download/<id>/<cachePath><extension>, where id is the title when it is non-empty and
	 * the resource name otherwise, normalised by CommonUtils.getStringValue; a cachePath ending in
	 * .gif gets no extension. With title t, cachePath 12 and extension .zip the key is
	 * /download/t/12.zip. A null cover is set to this key in lower case and then passed as the
	 * second lookup argument. Returns null for a null resource.
	 */
	public static String findCachedFile(ChapterResource resource) {
		ChapterPageManager.fileLock.lock();
		try {
			String str = null;
			if (resource != null) {
				String resId = resource.getResourceName();
				String title = resource.getTitle();
				if (!TextUtils.isEmpty(title)) {
					resId = title;
				}

				resId = CommonUtils.getStringValue(resId);
				StringBuilder stringBuilder = new StringBuilder("/download/");
				stringBuilder.append(resId);
				String path = resource.getCachePath();
				if (!path.endsWith(".gif")) {
					path += resource.getExtension();
				}

				stringBuilder.append(File.separator).append(path);
				resId = stringBuilder.toString();
				if (resource.getCover() == null) {
					resource.setCover(resId.toLowerCase());
				}

				str = ChapterPageManager.findExistingFileIn(resId, resource.getCover());
			}

			return str;
		} finally {
			ChapterPageManager.fileLock.unlock();
		}
	}

	/**
	 * Same key and cover handling as findCachedFile, but it resolves an absolute path, which
	 * getAbsoluteFilePath returns whether or not the file exists.
	 */
	public static String getCachedFilePath(ChapterResource resource) {
		ChapterPageManager.fileLock.lock();
		try {
			String pat = null;
			if (resource != null) {
				String rid = resource.getResourceName();
				String title = resource.getTitle();
				if (!TextUtils.isEmpty(title)) {
					rid = title;
				}

				rid = CommonUtils.getStringValue(rid);
				StringBuilder sb = new StringBuilder("/download/");
				sb.append(rid);
				String p = resource.getCachePath();
				if (!p.endsWith(".gif")) {
					p += resource.getExtension();
				}

				sb.append(File.separator).append(p);
				rid = sb.toString();
				if (resource.getCover() == null) {
					resource.setCover(rid.toLowerCase());
				}

				pat = ChapterPageManager.getAbsoluteFilePath(rid, resource.getCover());
			}

			return pat;
		} finally {
			ChapterPageManager.fileLock.unlock();
		}
	}

	/**
	 * For a .zip path the extracted .txt is tried before the .gif, and String.replace swaps every
	 * .zip in the path. Returns the relative path of the first file that exists, or null.
	 */
	public static String findExistingFile(String rawpath) {
		fileLock.lock();
		try {
			String  pat = null;
			File f;
			if (rawpath.endsWith(".zip")) {
				pat = rawpath.replace(".zip", ".txt");
				f = new File(StoragePaths.getWritableFilePath(pat));
				if (f.exists()) {
					return pat;
				}

				pat = rawpath.replace(".zip", ".gif");
				f = new File(StoragePaths.getWritableFilePath(pat));
				if (f.exists()) {
					return pat;
				}

				pat = null;
			} else {
				f = new File(StoragePaths.getWritableFilePath(rawpath));
				if (f.exists()) {
					pat = rawpath;
				}
			}

			return pat;
		} finally {
			fileLock.unlock();
		}
	}

	/**
	 * Same search as findExistingFile, but resolved through getWritableFilePathIn with the second
	 * argument.
	 */
	public static String findExistingFileIn(String rawpath, String roman) {
		fileLock.lock();
		try {
			String  pat = null;
			File f;
			if (rawpath.endsWith(".zip")) {
				pat = rawpath.replace(".zip", ".txt");
				f = new File(StoragePaths.getWritableFilePathIn(pat, roman));
				if (f.exists()) {
					return pat;
				}

				pat = rawpath.replace(".zip", ".gif");
				f = new File(StoragePaths.getWritableFilePathIn(pat, roman));
				if (f.exists()) {
					return pat;
				}

				pat = null;
			} else {
				f = new File(StoragePaths.getWritableFilePathIn(rawpath, roman));
				if (f.exists()) {
					pat = rawpath;
				}
			}

			return pat;
		} finally {
			fileLock.unlock();
		}
	}

	/**
	 * A .zip path is checked only as .txt. The resolved absolute path is returned even when
	 * nothing exists there, so callers must test for existence themselves.
	 */
	public static String getAbsoluteFilePath(String rawpath, String roman) {
		fileLock.lock();
		try {
			File f;
			if (rawpath.endsWith(".zip")) {
				rawpath = rawpath.replace(".zip", ".txt");
				f = new File(StoragePaths.getWritableFilePathIn(rawpath, roman));
				if (f.exists()) {
					return f.getAbsolutePath();
				}
			} else {
				f = new File(StoragePaths.getWritableFilePathIn(rawpath, roman));
				if (f.exists()) {
					return f.getAbsolutePath();
				}
			}

			return f.getAbsolutePath();
		} finally {
			fileLock.unlock();
		}
	}

	/**
	 * A path not ending in .zip is returned unchanged; for a zip the result is the extracted
	 * file's path, or null when extraction fails.
	 */
	public static String extractZipEntry(String zipPath, String targetName) {
		String dest = null;
		String pat = zipPath;
		if (zipPath.endsWith(".zip")) {
			StoragePathInfo info = StoragePaths.probeStorageFile(CommonUtils.getStringValue(zipPath), 0L);
			String storedPath;
			// The external copy is preferred over the app data copy.
			if(info.isExternalExists()) {
				storedPath = info.getExternalPath();
			} else {
				storedPath = info.getDataPath();
			}

			ZipCompressFile zf = null;

			try {
				zf = new ZipCompressFile(storedPath);
				List names = zf.listSupportedNames();
				// An empty archive, or a first entry whose name has no dot, throws here and lands
				// in the catch, which deletes the archive.
				String entry = new File((String)names.get(0)).getName();
				// The extension starts at the first dot of the first entry's file name. With targetName
				// "7" and entry "a.txt" this gives "7.txt", written beside the zip.
				targetName = targetName + entry.substring(entry.indexOf("."));
				String outPath = storedPath.substring(0, storedPath.lastIndexOf("/")) + "/" + targetName;
				// For a .gif entry the output keeps the zip's own name with .gif in place of
				// targetName.
				if (outPath.endsWith(".gif")) {
					outPath = storedPath.replace(".zip", ".gif");
				}

				dest = zf.extractFirstEntry(outPath, true);
			} catch (Exception e) {
				// A broken archive is renamed and removed so it can be downloaded again
				if (!TextUtils.isEmpty(storedPath)) {
					File f = new File(storedPath);
					if (f.exists()) {
						File file2 = new File(storedPath + System.currentTimeMillis());
						f.renameTo(file2);
						file2.delete();
					}
				}
			} finally {
				CommonUtils.closeQuietly(zf);
			}

			pat = dest;
		}

		return pat;
	}

	/**
	 * Linear search by the stamped absolute index within the held page; null when nothing is held
	 * or no entry matches.
	 */
	public ChapterResource getChapterAt(int index) {
		if (this.chapters != null && this.chapters.length != 0) {
			for (ChapterResource chapter : this.chapters) {
				if (chapter.getIndex() == index) {
					return chapter;
				}
			}
		} else {
			return null;
		}
		return null;
	}
}
