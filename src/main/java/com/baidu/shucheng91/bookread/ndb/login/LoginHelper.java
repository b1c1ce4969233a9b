package com.baidu.shucheng91.bookread.ndb.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * Asks whether to sign in before content that needs an account: the callback hears true when the
 * user agrees (or is signed in already) and false when the user declines or cancels.
 */
public class LoginHelper {

    public static void login(Activity activity, final Callback<Boolean> callback) {
        if (UserSession.isLoggedIn()) {
            callback.onResult(Boolean.TRUE);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onResult(Boolean.valueOf(which == DialogInterface.BUTTON_POSITIVE));
            }
        };
        new DialogBuilder(activity)
                .setTitle(R.string.login_required_title)
                .setMessage(R.string.login_required_message)
                .setPositiveButton(R.string.btn_ok, answer)
                .setNegativeButton(R.string.btn_cancel, answer)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(Boolean.FALSE);
                    }
                })
                .show();
    }
}
