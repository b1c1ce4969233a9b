/*
 * Callbacks the search panel uses to report keyword or book choices.
 */
package com.baidu.shucheng91.zone.search;

public interface SearchListener {

	public void onSearchDone();
	public void onKeywordSelected(String keyword);
	public void onBookSelected(String bookPath);
	
}
