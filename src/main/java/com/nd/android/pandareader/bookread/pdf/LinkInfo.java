package com.nd.android.pandareader.bookread.pdf;

/**
 * A link box of a PDF page in page points (origin top left), with the index of the page it leads
 * to. The native parser creates these for getPageLinksInternal.
 */
public class LinkInfo {
	public final float left;
	public final float top;
	public final float right;
	public final float bottom;
	public final int pageNumber;

	LinkInfo(float left, float top, float right, float bottom, int pageNumber) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.pageNumber = pageNumber;
	}
}
