/*
 * Lazily created singleton that records or clears a book's flagged state. Each report builds its
 * own PiratedBookDbHelper, opens it, saves or deletes the row for the book id, and closes it in
 * finally, so no database stays open between calls.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

public class PiratedBookManager {
    private static volatile PiratedBookManager instance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock keeps two threads from both creating one.
     */
    public static PiratedBookManager getInstance() {
        if (instance == null) {
            synchronized (PiratedBookManager.class) {
                if (instance == null) {
                    instance = new PiratedBookManager();
                }
            }
        }
        return instance;
    }

    public void reportPiratedBook(String bookId, boolean violation, String link, String msg) {
        PiratedBookDbHelper piratedBookDbHelper = null;
        try {
            // An empty id returns before a helper exists, so the finally block has nothing to
            // close.
            if (TextUtils.isEmpty(bookId)) {
                return;
            }
            piratedBookDbHelper = new PiratedBookDbHelper(this, ApplicationInit.appContext);
            // The result of open is not checked; save and delete return false on their own when
            // the database field is still null.
            piratedBookDbHelper.open();
            if (violation) {
                piratedBookDbHelper.saveRecord(bookId, link, msg);
            } else {
                piratedBookDbHelper.deleteRecord(bookId);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (piratedBookDbHelper != null) {
                piratedBookDbHelper.close();
            }
        }
    }
}
