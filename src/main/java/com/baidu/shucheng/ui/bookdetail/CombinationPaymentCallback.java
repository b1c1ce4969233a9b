/*
 * Handles batch-payment events for the combination screen. onBooksReady marks each paid id as
 * bought in the activity's list, adds the number of ids to pendingCount, passes that offset to the
 * adapter, clears the selection and redraws. findFile builds an EPUB download descriptor for a
 * book id from the adapter's data, or returns null when no row matches.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng91.payment.BatchPayListener;

import java.util.ArrayList;
import java.util.List;

class CombinationPaymentCallback implements BatchPayListener {
    final CombinationBookActivity activity;

    CombinationPaymentCallback(CombinationBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBooksReady(ArrayList<String> bookIds) {
        // If the screen is closing, only payInProgress is set and the list is left as it is.
        if (this.activity.isFinishing()) {
            this.activity.payInProgress = true;
        } else {
            // A null or empty id list changes nothing.
            if (bookIds != null && !bookIds.isEmpty()) {
                int count = bookIds.size();

                for (int i = 0; i < count; ++i) {
                    String bookId = (String) bookIds.get(i);
                    int books = this.activity.books.size();

                    // Every book with a matching id is marked, not only the first.
                    for (int j = 0; j < books; ++j) {
                        CombinationBookBean.CombinationBook book = (CombinationBookBean.CombinationBook) this.activity.books.get(j);
                        if (TextUtils.equals(bookId, book.getBookid())) {
                            book.setBought();
                        }
                    }
                }

                // pendingCount grows by the number of ids received. For example, 2 plus 3 ids
                // gives 5.
                this.activity.pendingCount = this.activity.pendingCount + count;
                this.activity.adapter.setOffset(this.activity.pendingCount);
                // Clearing the selection also reports the new count to the activity when the
                // adapter's context is that activity.
                this.activity.adapter.selectAll(false);
                this.activity.adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public NdlFile findFile(String bookId, String partUrl) {
        // The first row with a matching id wins. Its fields are copied into the descriptor, with
        // partUrl stored as the EPUB part URL.
        if (this.activity.adapter != null) {
            List data = this.activity.adapter.getData();
            if (data != null && !data.isEmpty()) {
                int size = data.size();

                for (int i = 0; i < size; ++i) {
                    CombinationBookBean.CombinationBook book = (CombinationBookBean.CombinationBook) data.get(i);
                    if (book != null && TextUtils.equals(book.getBookid(), bookId)) {
                        NdlFile file = new NdlFile();
                        file.setEpubType();
                        file.setBookId(book.getBookid());
                        file.setBookName(book.getBookname());
                        file.setAuthor(book.getAuthorname());
                        file.setImgUrl(book.getFrontcover());
                        file.setIntroduction(book.getBookdesc());
                        file.setEpub_part_url(partUrl);
                        return file;
                    }
                }
            }
        }

        return null;
    }
}
