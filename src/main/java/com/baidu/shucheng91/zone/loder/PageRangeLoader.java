/*
 * Downloads a book's chapters page by page, 20 per page, starting at page 1. canStart resets the
 * range to page 1 and refuses without a chapter buffer, book key or book name. Each downloadNext
 * call fetches one page, takes lastPage from the buffer, and handles every needed chapter without
 * a cached file, reporting progress per chapter and per page. A lost network or an empty page
 * throws, ending the load; hasNext stops once currentPage passes lastPage.
 */
package com.baidu.shucheng91.zone.loder;

import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;

public class PageRangeLoader extends ChapterAdvancer {

	private int currentPage = 1;

	private int lastPage = 1;

	public PageRangeLoader(String bookKey, String bookId) {
		super(bookKey, bookId);
	}

	@Override
	public boolean canStart() {
		boolean hasBegan = true;
		currentPage = 1;
		lastPage = 1;
		if (chapterBuffer == null || TextUtils.isEmpty(getBookKey())
				|| TextUtils.isEmpty(getBookName())) {
			hasBegan = false;
		}

		if (hasBegan) {
			setChapterCode(ApplicationInit.appContext.getString(R.string.xs));
		}
		return hasBegan;
	}

	@Override
	public void downloadNext() throws Exception {
		String bookKey = getBookKey();
		String chapterUrl = UrlBuilder.getChapterPageUrl(getBookKey(), currentPage, 20, 0);
		// The counter moves before the fetch, so currentPage - 1 is the page just requested.
		currentPage += 1;
		ChapterResource[] resources = fetchChapterArray(chapterBuffer, chapterUrl, getBookKey(), getBookName(),
				currentPage - 1, getSourceId(), false);
		// The page count is known only after a page is fetched, so lastPage is refreshed on every
		// call.
		lastPage = chapterBuffer.getCurrentPage();
		int advanced = 0;

		if (resources != null && resources.length > 0) {
			for (ChapterResource resource : resources) {
				// The network is checked before each chapter, so a drop mid-page throws with the
				// progress so far kept.
				if (!DownloadManager.isNetworkAvailable()) {
					throw new Exception(
							"net connect fail: bookname: " + getBookName() + ", pageIndex: " + currentPage);
				}
				if (resource != null && isChapterNeeded(resource)
						&& TextUtils.isEmpty(ChapterPageManager.findCachedFile(resource))) {
					if (resource.isFinished()) {
						// Finished chapters are paid for only when PaymentUtils reports them
						// purchased; either way the key is removed and progress is reported.
						if (PaymentUtils.isBookPurchased(bookKey, resource)) {
							payForChapter(resource, true);
						}
					} else {
						downloadChapterIfNeeded(resource);
					}

					String keyCode = AdvancerManager.joinKey(resource.getUrl(), resource.getCachePath());
					AdvancerManager.removeKey(keyCode);
					notifyProgress(resource.getTotal(), keyCode);
					if (!running) {
						break;
					}
				}

				advanced += 1;
				// Example: lastPage 4, page 2 just fetched (currentPage 3), 10 of 20 chapters
				// done: 1000 / 20 / 4 = 12.5, cut to 12, plus (3 - 2) * 100 / 4 = 25, giving 37.
				int rate = (int) (advanced * 100f / resources.length / lastPage);
				if (currentPage > 2) {
					rate += (currentPage - 2) * 100 / lastPage;
				}
				notifyStep(rate);
				reportTotal(rate);
				notifyFinishedOnce();
			}
		} else {
			// The toast is chosen by the current network state before the exception is thrown.
			ToastHelper.showShortResId(DownloadManager.isNetworkAvailable() ? R.string.pd : R.string.fy);
			throw new Exception("download fail!");
		}

		if (running) {
			// Whole pages done so far; with the example above, (3 - 1) * 100 / 4 = 50.
			int rate = (currentPage - 1) * 100 / lastPage;
			notifyStep(rate);
			reportTotal(rate);
		}
	}

	@Override
	public void finishAdvance() {
		super.finishAdvance();
		AdvancerManager.clearValues();
	}

	@Override
	public boolean hasNext() {
		return currentPage <= lastPage;
	}
}
