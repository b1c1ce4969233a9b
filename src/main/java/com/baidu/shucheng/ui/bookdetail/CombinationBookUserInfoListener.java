/*
 * Reloads a combination once the user becomes known. The first non-null user info seen while the
 * activity is not logged in sets loggedIn, fetches the combination for bookId and rebuilds the
 * activity's list. Books the server reports as bought leave the selection and are counted in
 * pendingCount. The pay page then gets the ids still selected, and CombinationBookUpdateTask
 * refreshes the counts and the list.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.text.TextUtils;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.ArrayList;
import java.util.Iterator;

class CombinationBookUserInfoListener extends AccountListenerAdapter {
    final CombinationBookActivity activity;

    CombinationBookUserInfoListener(CombinationBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onUserInfoChange(UserInfoBean userInfo) {
        super.onUserInfoChange(userInfo);
        // A finishing activity is left untouched.
        if (!this.activity.isFinishing()) {
            if (!this.activity.loggedIn) {
                if (userInfo != null) {
                    // This is set before the request, so later user-info changes skip the reload
                    // even when this request fails or returns nothing.
                    this.activity.loggedIn = true;
                    // This call finishes before the method returns. The list the screen shows, its
                    // adapter and all view changes further down are updated on the UI thread.
                    BdwxResponse response = this.activity.dataLoader.load(RequestType.ACT, 7001, UrlBuilder.getCollectionUrl(this.activity.bookId), BdwxResponse.class);
                    // A null response, a non-zero code, an empty result or a null bean all end
                    // here with nothing changed.
                    if (response != null && response.getCode() == 0) {
                        if (!TextUtils.isEmpty(response.getResult())) {
                            CombinationBookBean combination = CombinationBookBean.getIns(response.getResult());
                            if (combination != null) {
                                this.activity.runOnUiThread(() -> {
                                    // pendingCount restarts at zero and is rebuilt below from the
                                    // fresh bought flags.
                                    this.activity.pendingCount = 0;
                                    this.activity.payInProgress = combination.isBoughtAll();
                                    // An existing list is cleared and refilled in place, so the
                                    // activity keeps the same list object. A missing list is
                                    // replaced, with an empty one if the server sent no books.
                                    if (this.activity.books != null) {
                                        this.activity.books.clear();
                                        if (combination.getBooks() != null) {
                                            this.activity.books.addAll(combination.getBooks());
                                        }
                                    } else {
                                        this.activity.books = combination.getBooks() != null ? combination.getBooks() : new ArrayList();
                                    }

                                    // The size is taken before bought books are counted and
                                    // becomes the total that the update task reduces by
                                    // pendingCount.
                                    int size = this.activity.books.size();
                                    if (this.activity.adapter != null) {
                                        Iterator iterator = this.activity.books.iterator();

                                        while (iterator.hasNext()) {
                                            CombinationBookBean.CombinationBook book = (CombinationBookBean.CombinationBook) iterator.next();
                                            // Each bought book leaves the selection and adds one
                                            // to pendingCount. For example, 10 books with 3 bought
                                            // give pendingCount 3.
                                            if (book.isBought()) {
                                                this.activity.adapter.removeBook(book);
                                                ++this.activity.pendingCount;
                                            }
                                        }

                                        ArrayList selected = this.activity.adapter.getSelectedBooks();
                                        // Ids go to the pay page only when something is still
                                        // selected. For example, ids 12 and 34 become "12,34".
                                        if (this.activity.batchPayPage != null && !selected.isEmpty()) {
                                            StringBuilder builder = new StringBuilder();
                                            Iterator selectedIterator = selected.iterator();

                                            while (selectedIterator.hasNext()) {
                                                CombinationBookBean.CombinationBook selectedBook = (CombinationBookBean.CombinationBook) selectedIterator.next();
                                                builder.append(selectedBook.getBookid()).append(",");
                                            }

                                            // Drop the trailing comma.
                                            int length = builder.length();
                                            builder.delete(length - 1, length);
                                            this.activity.batchPayPage.setBookIds(builder.toString());
                                        }

                                        // Posted instead of run inline, so the report and redraw
                                        // happen after this block returns. It is skipped when
                                        // there is no adapter.
                                        this.activity.runOnUiThread(new CombinationBookUpdateTask(this, selected, size));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }
}
