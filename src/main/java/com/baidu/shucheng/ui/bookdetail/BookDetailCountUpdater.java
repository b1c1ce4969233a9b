/*
 * Handles a sent gift by adding its count to the activity's monthlyTicketCount. If the label
 * exists, it then rewrites the label from string resource s0 using the new total.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.widget.TextView;

import com.baidu.shucheng91.common.file.DataLoader;
import com.nd.android.pandareader.dudu.R;

/**
 * Adds the given count to the activity's counter and refreshes its label.
 */
class BookDetailCountUpdater extends GiftDialogController {

    private final BookDetailActivity activity;

    BookDetailCountUpdater(BookDetailActivity activity,
                           DataLoader loader, String bookId) {
        super(loader, bookId);
        this.activity = activity;
    }


    @Override
    public void onGiftSent(int count) {
        TextView monthlyCountText = activity.monthlyCountText;
        // The total is updated even when the label is null, so a later refresh still has the right
        // sum. For example, 5 plus a gift of 2 gives 7.
        activity.monthlyTicketCount += count;
        if (monthlyCountText != null) {
            String monthlyCountStr = activity.getString(R.string.s0,
                    activity.monthlyTicketCount);
            monthlyCountText.setText(monthlyCountStr);
        }
    }
}
