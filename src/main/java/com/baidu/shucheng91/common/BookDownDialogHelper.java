/*
 * Shows a confirmation dialog offering to read a book online. The dialog is built once and reused
 * until dismiss() clears it, so the book id, name and listener from the first show() stay bound to
 * its buttons. Confirming goes through ConfirmClickListener and the negative button only closes
 * it. Each actual display records a stat event with the book id.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.HashMap;

public class BookDownDialogHelper {
    private CommonDialog dialog;

    public void show(Activity activity, String bookId, String bookName) {
        show(activity, bookId, bookName, null);
    }

    public void show(Activity activity, String bookId, String bookName,
            DialogInterface.OnDismissListener listener) {
        // Without an activity, id or name the call returns silently, producing neither dialog nor
        // stat event.
        if (activity == null || TextUtils.isEmpty(bookId)
                || TextUtils.isEmpty(bookName)) {
            return;
        }

        if (dialog == null) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.qg);
            builder.setMessage(R.string.qi);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.qh,
                    new ConfirmClickListener(this, activity, bookId, bookName));
            builder.setNegativeButton(R.string.e3,
                    new DismissClickListener(this));
            dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            dialog.setOnCancelListener(new CancelListener(this, listener));
        }

        // The isShowing check keeps repeated calls from recording the stat event again while the
        // dialog is already open.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            reportBookDown(activity, bookId);
            dialog.show();
        }
    }

    private void reportBookDown(Activity activity, String bookId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("book_id", bookId);
        StatHelper.record(activity, "BookDownWindow", null, map);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
    }

}
