package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.content.Context;

import com.baidu.shucheng91.bookread.book.BookArchive;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.download.FileDownloadTask;
import com.baidu.shucheng91.home.feed.FeedLoader;

/**
 * Downloads chapter pages in groups of 10 and records each download in ChapterDatabase.
 */
public class ChapterPager {
	
	private FileDownloadTask downloader;
	private int currentGroup;
	private BookArchive[] pages;
	private int currentPage;
	private volatile static ChapterPager instance = null;
	private String downloadDir;
	private String downloadedPath;
	private boolean loading;
	private int totalCount;
	private int pageCount;
	private String bookId;
	private String sourceKey;
	private Activity activity;

	/**
	 * The context is ignored. This never creates an instance and may return null.
	 */
	public static ChapterPager getInstance(Context context) {
		return instance != null ? instance : null;
	}

	public void loadGroup(int group) {  // Load a group of pages
		// While a fetch is marked in progress, further group requests are dropped.
		if(!loading){
			loading = true;
			currentGroup = group;
			fetchGroup(group);
		}
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	/**
	 * Downloads a page from its group (10 pages per group).
	 * @param page Page number
	 * @param noDownload true to leave the current page number unchanged
	 * @return True if the download succeeded.
	 */
	public synchronized boolean loadPage(int page, boolean noDownload) {  // Load the given page
		boolean success = false;
		if( !noDownload ){
			currentPage = page;
		}
		// Pages are 1-based, 10 per group. Pages 1-10 are group 1, and page 25 is group 3.
		int group = ((page - 1) / 10) + 1;
		if(group != currentGroup){
			loadGroup(group);
		}
		if(pages != null) {
			// Reuses page as the 0-based slot in the group, so page 25 becomes slot 4.
			page = ((page - 1) % 10);
			// A slot past the returned pages, as in a short last group, downloads nothing and
			// returns false.
			if (page < pages.length) {
				downloader = new FileDownloadTask(activity, pages[page].getUrl(), "/download/" + downloadDir, pages[page].getLocalPath() +
						pages[page].getArchiveSuffix());
				// downloadedPath is updated and recorded only on success.
				if(downloader.download(true)){
					downloadedPath = downloader.getFilePath();
					reportDownload();
					success = true;
				}
			}
		}
		return success;
	}

	/**
	 * Cancels the current download and deletes its temporary files.
	 */
	public void stop(){  // Stop a download
		// Does nothing if no download was started.
		if(downloader != null){
			downloader.cancel();
			downloader.deleteTempFiles();
		}
	}

	/**
	 * Records the downloaded chapter in the database.
	 */
	private void reportDownload() {
		// Deletes before inserting, so each downloaded path keeps a single row.
		ChapterDatabase db = new ChapterDatabase();
		db.open(activity);
		db.deleteBookInfo(getDownloadedPath(),
				null);
		db.insertBookInfo(getDownloadedPath(),
				null, getBookId(),
				getDownloadDir(),
				getCurrentPage());
		db.close();
	}

	/**
	 * Retrieves a group of pages.
	 * @param start Index of the group.
	 */
	private void fetchGroup(int start){
		FeedLoader loader = new FeedLoader(activity);
		// Asks for 10 entries starting at the given group index.
		pages = loader.loadChapters(sourceKey, bookId, start, 10, 0);
		totalCount = loader.getTotal();
		pageCount = loader.getPageCount();
		// Cleared after the fetch so the next loadGroup can run.
		loading = false;
	}

	/**
	 * Gets the current book ID.
	 * @return String The book ID
	 */
	public String getBookId(){  // Get book ID
		return bookId;
	}

	/**
	 * Gets the path where the book last downloaded.
	 * @return String The path of the last downloaded file
	 */
	public String getDownloadedPath(){  // Get downloaded path
		return downloadedPath;
	}

	/**
	 * Gets the current page number.
	 * @return Current book page number
	 */
	public int getCurrentPage(){  // Get current page number
		return currentPage;
	}
}
