/*
 * Maps each toolbar button id to its action in the activity. The page-jump menu is kept on the
 * activity and built only on the first use.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

/**
 * The PDF toolbar: back (a0t), bookmark (a4i), outline (a4j, PdfInfoActivity for request 5300)
 * and go to page (a55).
 */
class ToolbarClickListener implements View.OnClickListener {
    final PdfViewActivity activity;

    ToolbarClickListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a0t:
                activity.finish();
                break;
            case R.id.a4i:
                // When toggleBookmark reports false, the current page is bookmarked instead.
                if (!activity.toggleBookmark()) {
                    activity.bookmarkCurrentPage();
                }
                break;
            case R.id.a4j:
                activity.loadOutline();
                Intent intent = new Intent(activity, PdfInfoActivity.class);
                intent.putExtra("absolutePath", activity.filePath);
                // Sends the 0-based index of the page shown, together with the file path.
                intent.putExtra("sectOffset", activity.getCurrentIndex());
                activity.startActivityForResult(intent, 5300);
                break;
            case R.id.a55:
                // Created once and kept in pageNavigator, so later presses reuse the same menu and
                // listener.
                if (activity.pageNavigator == null) {
                    activity.pageNavigator = new PageJumpMenu(activity, new PageSelectListener() {
                        @Override
                        public void onPageSelected(int page) {
                            // The menu gives page numbers from 1.
                            activity.readerView.setDisplayedViewIndex(page - 1);
                        }
                    });
                }
                // Passes the shown page 1-based, matching the numbers the menu reports back, along
                // with the total page count.
                activity.pageNavigator.showPageInput(activity.getCurrentIndex() + 1, activity.getPageCount());
                break;
            default:
                break;
        }
    }
}
