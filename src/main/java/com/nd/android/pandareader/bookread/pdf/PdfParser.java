/*
 * Drives a native PDF library through static state that allows one open document at a time. The
 * wrappers check isPdfOpened and fall back to null, false or 0, or do nothing, while no document
 * is open. Page-specific calls first move the native cursor with gotoPage, which clamps the page
 * and caches its size, and then render or search, all under the class lock. onDestroy frees the
 * document and resets the cached values so that a later openPdf can open another file.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.plugin.PluginManager;
import com.nd.android.pandareaderlib.util.Logger;

public class PdfParser {

	private static boolean isPdfParserLoaded = false;

	static {
		isPdfParserLoaded = PluginManager.loadLibrary("pdfparser");
	}

	private static boolean isPdfOpened = false;
	private static int pageNum = -1;
	/**
	 * Page count cache, where -1 means not yet counted; it is volatile so that countPages can read
	 * it without taking the lock.
	 */
	private static volatile int numPages = -1;

	public static float pageWidth;
	public static float pageHeight;

	public static synchronized void openPdf(final String path) throws Exception {
		// A different path passed while a file is open is ignored until onDestroy runs.
		if (isPdfOpened) return;// 已经加载过直接退出

		if (0 >= openFile(path)) throw new Exception("Failed to open " + path);
		isPdfOpened = true;
	}

	public static int countPages() {

		if (numPages < 0) {
			try {
				countPagesSynchronized();
			} catch (Throwable e) {
				Logger.error(e);
			}
			// Still negative when the native count was negative or threw; that value is returned
			// as it is.
			if (numPages < 0) {
				Logger.error("** E.R.R.E.R pages<0 **");
			}
		}

		return numPages;
	}

	private static synchronized void countPagesSynchronized() {
		// Stored under the lock, so a count taken before onDestroy cannot outlive its reset.
		if (numPages < 0) numPages = isPdfOpened ? countPagesInternal() : 0;
	}

	public static synchronized void gotoPage(int pno) {
		if (!isPdfOpened) return;

		// Clamps the page into range: with 10 pages, pno 12 becomes 9 and -3 becomes 0.
		final int max = countPages() - 1;
		if (pno > max) pno = max;
		else if (pno < 0) pno = 0;

		pageNum = pno;
		gotoPageInternal(pno);

		// Cached for getPageSize and for readers of the public fields; the native size calls act
		// on the page just selected.
		pageWidth = getPageWidth();
		pageHeight = getPageHeight();
	}

	public static synchronized ScreenSize getPageSize(int pno) {
		gotoPage(pno);
		return new ScreenSize((int) pageWidth, (int) pageHeight);
	}

	public static synchronized void onDestroy() {
		if (isPdfOpened) {
			// Native resources are freed before the flags are cleared, all under the class lock.
			destroying();
			isPdfOpened = false;
			pageNum = -1;
			numPages = -1;
			pageWidth = 0;
			pageHeight = 0;

			try {
				System.gc();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	public static synchronized void drawPage(int pno, Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight) {
		if (!isPdfOpened) return;

		// Throwable is caught so that errors from the native library are logged instead of
		// reaching the caller.
		try {
			gotoPage(pno);
			drawPage(bm, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}

	private static native int openFile(String fileName);

	private static native int countPagesInternal();

	private static native void gotoPageInternal(int localActionPageNum);

	private static native float getPageWidth();

	private static native float getPageHeight();

	public static native void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight);

	private static native void destroying();

	public static synchronized int hitLinkPage(int pno, float x, float y) {
		if (!isPdfOpened) return 0;
		return getPageLink(pno, x, y);
	}

	public static native int getPageLink(int pno, float x, float y);

	public static synchronized LinkInfo[] getPageLinks(int pno) {
		if (!isPdfOpened) return null;
		return getPageLinksInternal(pno);
	}

	public static native LinkInfo[] getPageLinksInternal(int pno);

	public static synchronized RectF[] searchPage(int pno, String text) {
		if (!isPdfOpened) return null;
		// The native search works on the current page, so that page is selected first.
		gotoPage(pno);
		return searchPage(text);
	}

	public static native RectF[] searchPage(String text);

	// outline
	public static synchronized boolean hasOutline() {
		if (!isPdfOpened) return false;
		return hasOutlineInternal();
	}

	public static native boolean hasOutlineInternal();

	public static synchronized OutlineItem[] getOutline() {
		if (!isPdfOpened) return null;
		return getOutlineInternal();
	}

	public static native OutlineItem[] getOutlineInternal();

	public static synchronized boolean needsPassword() {
		if (!isPdfOpened) return false;
		return needsPasswordInternal();
	}

	public static native boolean needsPasswordInternal();

	public static synchronized boolean authenticatePassword(String password) {
		if (!isPdfOpened) return false;
		return authenticatePasswordInternal(password);
	}

	public static native boolean authenticatePasswordInternal(String password);

	/**
	 * Renders all of page 0, scaled into a new w by h ARGB bitmap. Returns null when there are no
	 * pages or when the bitmap cannot be made.
	 */
	public static synchronized Bitmap getCoverBitmap(final int w, final int h) {
		Bitmap bp = null;
		if (countPages() > 0) {

			try {
				bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				drawPage(0, bp, w, h, 0, 0, w, h);

			} catch (Throwable e) {
				Logger.error(e);
			}
		}
		return bp;
	}

	public static boolean isPdfOpened() {
		return isPdfOpened;
	}

}
