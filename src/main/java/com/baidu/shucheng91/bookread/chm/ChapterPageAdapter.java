/*
 * Presents one page of LARGE_CHUNK_SIZE entries from a larger ChmIndexAdapter as if it were the
 * whole list. getIndex and getCount translate page-relative rows into offsets into the source.
 * totalCount is captured once in the constructor. Every page move goes through setPageForPosition,
 * which sets pageIndex and recomputes the page-relative selected index from the source's
 * selection.
 */
package com.baidu.shucheng91.bookread.chm;

import com.baidu.shucheng91.bookread.chm.index.adapter.ChmIndexAdapter;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

class ChapterPageAdapter extends ChmIndexAdapter {
	private int totalCount;
	private int initialPosition;
	private int pageIndex;
	private ChmIndexAdapter chmSource;
	
	public ChapterPageAdapter(ChmIndexAdapter chmSource) {
		this.itemsPerPage = CommonUtils.dpToPxRounded(60.0f);
		
		this.chmSource = chmSource;
		this.totalCount = chmSource.getCount();
		
		// With no selection (-1), Java's integer division gives page 0, and the remainder gives an
		// initial position of -1.
		this.initialPosition = this.setPageForPosition(chmSource.getSelectedIndex());
	}
	
	// Moves to the page holding the given absolute index and returns its position on that page
	public int setPageForPosition(int index) {
		// With a chunk size of 100, index 250 gives page 2 and position 50 on that page.
		this.pageIndex = index / ContentActivity.LARGE_CHUNK_SIZE;
		int position = index % ContentActivity.LARGE_CHUNK_SIZE;
		
		int selected = chmSource.getSelectedIndex();
		// The highlight is kept only when the source's selection falls on this page; otherwise it
		// becomes -1, so no row is highlighted.
		if (selected >= 0 && selected / ContentActivity.LARGE_CHUNK_SIZE == this.pageIndex) {
			this.selectedIndex = selected % ContentActivity.LARGE_CHUNK_SIZE;
		} else {
			this.selectedIndex = -1;
		}
		
		return position;
	}
	
	public int getInitialPosition() {
		return initialPosition;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageCount() {
		if (totalCount <= 0) {
			return 0;
		} else {
			// Rounds up, so 250 entries with a chunk size of 100 make 3 pages, and 200 entries
			// make 2.
			return (totalCount + ContentActivity.LARGE_CHUNK_SIZE - 1) / ContentActivity.LARGE_CHUNK_SIZE; 
		}
	}
	
	public int toAbsolutePosition(int position) {
		return pageIndex * ContentActivity.LARGE_CHUNK_SIZE + position;
	}
	
	public boolean hasNextPage() {
		// The last valid page index is the page count minus one. With 200 entries the last page is
		// 1, and with 250 it is 2.
		return pageIndex < totalCount / ContentActivity.LARGE_CHUNK_SIZE - (totalCount % ContentActivity.LARGE_CHUNK_SIZE == 0 ? 1 : 0);
	}
	
	public boolean hasPreviousPage() {
		return pageIndex > 0;
	}
	
	public boolean nextPage() {
		if (hasNextPage()) {
			setPageForPosition((pageIndex + 1) * ContentActivity.LARGE_CHUNK_SIZE);
			
			return true;
		} else {
			return false;
		}
	}
	
	public boolean previousPage() {
		if (hasPreviousPage()) {
			setPageForPosition((pageIndex - 1) * ContentActivity.LARGE_CHUNK_SIZE);
			
			return true;
		} else {
			return false;
		}
	}
	
	public boolean goToPage(int index) {
		if (index >= 0 && index < getPageCount()) {
			setPageForPosition(index * ContentActivity.LARGE_CHUNK_SIZE);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public CHMIndex getIndex(int index) {
		return this.chmSource.getIndex(pageIndex * ContentActivity.LARGE_CHUNK_SIZE + index);
	}
	
	@Override
	public int getCount() {
		// Full pages report the chunk size, and the final partial page reports the remainder: 250
		// entries on page 2 give 50.
		if (pageIndex < totalCount / ContentActivity.LARGE_CHUNK_SIZE) {
			return ContentActivity.LARGE_CHUNK_SIZE;
		} else {
			return totalCount % ContentActivity.LARGE_CHUNK_SIZE;
		}
	}
}
