/*
 * Collects up to 20 chapters that have no cached file and buys them in one batch purchase, then
 * downloads them one per call. It starts at startIndex in the array given to onChaptersReady and
 * fetches further pages of 20 until 20 chapters are gathered or lastPage is passed. canStart, or
 * canRetry first, sends the joined ids of the collected chapters as a multipart body to the
 * purchase endpoint. On result code 5, canStart keeps the returned map of chapter URL to pack URL.
 * downloadNext then walks the list by currentIndex until hasNext reports totalCount reached. The
 * expected order is setRange, onChaptersReady, canStart, then downloadNext while hasNext.
 */
package com.baidu.shucheng91.zone.loder;

import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.upload.FormPart;
import com.baidu.shucheng91.upload.MultipartBuilder;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterBatchLoader extends ChapterAdvancer {

	/**
	 * Position in chapters for the next downloadNext call; canStart resets it to 0.
	 */
	private int currentIndex;

	/**
	 * Size of chapters after canStart has dropped unpurchased finished chapters; hasNext compares
	 * currentIndex with it.
	 */
	private int totalCount;

	/**
	 * Purchase result params keyed by chapter URL; filled only when canStart gets code 5, and read
	 * by downloadNext for finished chapters.
	 */
	private HashMap<String, String> chapterUrls;

	private String chapterIds;

	private int currentPage = 1;

	private int lastPage = 1;

	/**
	 * Index in the first chapter array where collection begins; stays -1 until setRange is called.
	 */
	private int startIndex = -1;

	public ChapterBatchLoader(String bookKey, String bookId) {
		super(bookKey, bookId);
	}

	/**
	 * Maps current to startIndex, start to currentPage and end to lastPage.
	 */
	public void setRange(int current, int start, int end, int page) {
		startIndex = current;
		currentPage = start;
		lastPage = end;
	}

	@Override
	public void onChaptersReady(ChapterResource[] chapters, String chapterCount) {
		setCacheKey(chapterCount);
		// A fresh list replaces the inherited chapters field on every call; isNotSkipped appends
		// to it, so earlier selections are discarded.
		this.chapters = new ArrayList<ChapterResource>(20);
		boolean readyToChange = false;
		int advanced = 0;
		if (chapters != null) {
			if (chapters.length > 0) {
				// When startIndex equals the length, the loop runs zero times but readyToChange is
				// still set, so fetching resumes at the following page.
				if (startIndex <= chapters.length) {
					for (int i = startIndex; i < chapters.length; i++) {
						if (isNotSkipped(chapters[i])) {
							advanced += 1;
						}

						// The count is checked after each element, so the scan stops as soon as
						// the 20th uncached chapter is added.
						if (advanced >= 20) {
							break;
						}
					}
					readyToChange = true;
				}
			}
		}

		// If the given array was scanned, the next page fetched is currentPage + 1; otherwise
		// currentPage itself. Example: currentPage 3, lastPage 5, 8 chapters collected from the
		// array, so pages 4 and 5 are fetched until 20 are held.
		int gap = currentPage;
		if (readyToChange) {
			gap += 1;
		}

		if (advanced < 20 && gap <= lastPage) {
			for (int page = gap; page <= lastPage; page++) {
				String chapterUrl = UrlBuilder.getChapterPageUrl(getBookKey(), page,
						20, 0);
				ChapterResource[] resources = fetchChapterArray(chapterBuffer, chapterUrl,
						getBookKey(), getBookName(), page, getSourceId(), false);
				boolean done = false;
				if (resources != null) {
					if (resources.length > 0) {
						for (int i = 0; i < resources.length; i++) {
							if (isNotSkipped(resources[i])) {
								advanced += 1;
							}

							if (advanced >= 20) {
								done = true;
								break;
							}
						}
					}
				}

				// done breaks the page loop as well once 20 chapters are held.
				if (done) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the result of the add, which is true for an ArrayList, so each true return means one
	 * more collected chapter and the callers' counts match the list size.
	 */
	private boolean isNotSkipped(ChapterResource resource) {
		// Only chapters without a cached file are collected
		if (resource != null) {
			String cached = ChapterPageManager.findCachedFile(resource);
			if (TextUtils.isEmpty(cached)) {
				return chapters.add(resource);
			}
		}
		return false;
	}

	@Override
	public boolean canRetry(boolean loop) {
		boolean hasRetry = false;
		chapterIds = AdvancerManager.joinChapterIds(chapters);
		ResultMessage resultMessage;

		if (!TextUtils.isEmpty(chapterIds)) {
			String sourceUrl = getCacheDir();
			String path = StoragePaths.getWritableFilePath("/temp/download.xml");
			resultMessage = PaymentUtils.sumBatchPurchase(sourceUrl,
					encodeChapterIds(chapterIds), path, true);
			if (resultMessage.getResultCode() == 5) { // 5:调用批量购买返回5表示成功
				hasRetry = TextUtils.isEmpty(resultMessage.getDescription()) || loop;
			} else if (resultMessage.getResultCode() == -12) {
				String ec = resultMessage.getMessage();
				if (NumberUtils.isNumeric(ec)) {
					int ecode = Integer.parseInt(ec);
					// Numeric codes 10001 and 10002 produce no toast and keep the activity open;
					// other numeric codes do both, and a non-numeric message does neither.
					if (ecode != 10002 && ecode != 10001) {
						ToastHelper.showShortResId(R.string.rf);
						closeTroActivity();
					}
				}
			} else if (resultMessage.getResultCode() == -9) {
				// The toast text depends on whether a user is logged in; the activity is closed
				// either way.
				if (UserSession.isLoggedIn()) {
					ToastHelper.showShortResId(R.string.rf);
				} else {
					ToastHelper.showShortResId(R.string.pd);
				}
				closeTroActivity();
			} else {
				ToastHelper.showShortResId(R.string.pd);
				closeTroActivity();
			}
		} else {
			resultMessage = new ResultMessage(0);
			hasRetry = true;
		}

		if ((!loop || resultMessage.getResultCode() != 5) && !hasRetry) {
			notifyMessage(resultMessage);
		}
		return hasRetry;
	}

	/**
	 * Used by canRetry as the URL for sumBatchPurchase.
	 */
	public String getCacheDir() {
		return UrlBuilder.getChapterUrl(getBookKey(), null, null, getSourceName(), isPaused());
	}

	@Override
	public boolean canStart() {
		chapterIds = AdvancerManager.joinChapterIds(chapters);
		ResultMessage resultMessage;
		boolean hasBegan = false;
		if (!TextUtils.isEmpty(chapterIds)) {
			String sourceUrl = sleepBriefly();
			String path = StoragePaths.getWritableFilePath("/temp/download.xml");
			hasBegan = true;
			resultMessage = PaymentUtils.batchPurchase(sourceUrl, encodeChapterIds(chapterIds),
					path, true);
			Logger.log("$$  >>>: Result:" + resultMessage.getResultCode());
			if (resultMessage.getResultCode() == 5) { // 5:调用批量购买返回5表示成功
				chapterUrls = resultMessage.getParams();
				if (chapterUrls != null && !chapterUrls.isEmpty()) {
					updatePurchaseStatus(getBookKey(), chapterUrls);
					PaymentUtils.addPurchasedIdList(getBookKey(), chapterUrls.keySet());
				}
				List<ChapterResource> removeChapters = new ArrayList<ChapterResource>(
						chapters.size());
				for (ChapterResource chapter : chapters) {
					if (chapter == null) {
						continue;
					}

					if (chapter.isFinished()) {
						String chapterUrl = chapter.getUrl();
						if (!chapterUrls.containsKey(chapterUrl)) {
							removeChapters.add(chapter);
						}
					}
				}

				chapters.removeAll(removeChapters);
				setChapterCode(ApplicationInit.appContext.getString(R.string.xs));
			} else {
				if (resultMessage.getResultCode() == -12) {
					String ec = resultMessage.getMessage();
					if (NumberUtils.isNumeric(ec)) {
						int ecode = Integer.parseInt(ec);
						if (ecode != 10002 && ecode != 10001) {
							ToastHelper.showShortResId(R.string.rf);
						}
					}
				} else if (resultMessage.getResultCode() == -9) {
					ToastHelper.showShortResId(R.string.rf);
				}
				notifyMessage(resultMessage);

				hasBegan = false;
			}
		} else {
			setChapterCode(ApplicationInit.appContext.getString(R.string.xs));
			hasBegan = true;
		}
		// The index and count are reset on every path, including failure.
		currentIndex = 0;
		totalCount = chapters != null ? chapters.size() : 0;
		return hasBegan;
	}

	/**
	 * Used by canStart as the URL for batchPurchase.
	 */
	public String sleepBriefly() {
		return UrlBuilder.getPayChapterUrl(getBookKey(), null, null, getSourceName(), isPaused());
	}

	@Override
	public void downloadNext() {
		ChapterResource mChapter = chapters.get(currentIndex);
		// Null, cached or unneeded chapters are passed over, but the index, the progress and
		// notifyFinishedOnce still move on.
		if (mChapter != null && TextUtils.isEmpty(ChapterPageManager.findCachedFile(mChapter))
				&& isChapterNeeded(mChapter)) {
			String chapterSource = mChapter.getUrl();
			String chapterId = mChapter.getCachePath();
			if (mChapter.isFinished()) {
				// Finished chapters download the pack at the URL the purchase returned for their
				// chapter URL.
				downloadChapterPack(chapterSource, chapterId, chapterUrls.get(chapterSource),
						mChapter.getTotal());
			} else {
				downloadChapterIfNeeded(mChapter);
			}

			// The joined key is removed from AdvancerManager before progress is reported under it.
			String keyCode = AdvancerManager.joinKey(chapterSource, chapterId);
			AdvancerManager.removeKey(keyCode);
			notifyProgress(mChapter.getTotal(), keyCode);
		}

		currentIndex += 1;
		if (running) {
			// Example: totalCount 8, third call gives currentIndex 3, so 300 / 8 = 37; a zero
			// count is divided as 1.
			int rate = currentIndex * 100 / (totalCount == 0 ? 1 : totalCount);
			notifyStep(rate);
			reportTotal(rate);
		}
		notifyFinishedOnce();
	}

	@Override
	public void finishAdvance() {
		super.finishAdvance();
		// Shared AdvancerManager values are cleared after the base class finishes.
		AdvancerManager.clearValues();
	}

	@Override
	public boolean hasNext() {
		return currentIndex < totalCount;
	}

	/**
	 * Wraps the ids in a multipart field named chpids; on any exception it logs it and returns
	 * null, and that null is passed on as the request body.
	 */
	public byte[] encodeChapterIds(String chapterIds) {
		byte[] body = null;
		try {
			body = MultipartBuilder.buildMultipartBody(new FormPart("chpids", chapterIds));
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return body;
	}
}
