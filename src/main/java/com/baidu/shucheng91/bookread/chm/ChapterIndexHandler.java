/*
 * Builds the table-of-contents list once LoadIndexRunnable has posted its message, running on the
 * main thread where CHMIndex2Activity created it. It wraps the activity's index in a
 * ChapterPageAdapter, positions it at the current chapter, attaches it to the directory list and
 * updates the loading state and page info. The two branches differ only at the end: indexes longer
 * than LARGE_CHUNK_SIZE fill the page indicator, while shorter ones first set the source's
 * itemsPerPage and then hide the pagination bar.
 */
package com.baidu.shucheng91.bookread.chm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;

class ChapterIndexHandler extends Handler {

	final CHMIndex2Activity activity;

	ChapterIndexHandler(CHMIndex2Activity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The activity may already be finishing with no index loaded, and then there is nothing to
		// show.
		if (activity.chmReader == null) {
			return;
		}

		// Long indexes are split into pages; short ones are shown without the pagination bar
		if (activity.chmReader.getCount() > ContentActivity.LARGE_CHUNK_SIZE) {
			activity.adapter = new ChapterPageAdapter(activity.chmReader);
			activity.adapter.setPageForPosition(activity.chapterIndex);

			activity.directoryList.setAdapter(activity.adapter);
			// Scrolls to the selected entry's row within its page, as computed when the adapter
			// was built.
			activity.directoryList.setSelection(activity.adapter.getInitialPosition());
			activity.directoryList.requestFocus();
			activity.selectTab(0);

			activity.updateLoadingState(0);
			activity.pageIndicator.setText(String.valueOf(activity.adapter.getPageIndex() + 1) + "/" + activity.adapter.getPageCount());
			
		} else {
			activity.chmReader.itemsPerPage = CommonUtils.dpToPxRounded(60.0f);
			
			activity.adapter = new ChapterPageAdapter(activity.chmReader);
			activity.adapter.setPageForPosition(activity.chapterIndex);

			activity.directoryList.setAdapter(activity.adapter);
			activity.directoryList.setSelection(activity.adapter.getInitialPosition());
			activity.directoryList.requestFocus();
			activity.selectTab(0);

			activity.updateLoadingState(0);
			activity.paginationBar.setVisibility(View.GONE);
		}
		
		// Runs for both branches, so the page info is set even when the pagination bar is hidden.
		activity.setPageInfo(activity.adapter.getPageIndex() + 1, activity.adapter.getPageCount());
	}

}
