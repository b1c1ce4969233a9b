package com.baidu.shucheng91.bookshelf.usergrade;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

/**
 * The user-grade sync without a network: nothing is uploaded and the user is told that the
 * network is unavailable (the uploaded flag stays as it was, so a later sync still uploads).
 */
public class UserGradeOffline {

    /** Safe on any thread: ToastHelper posts the toast to the main thread. */
    public static void showOffline() {
        ToastHelper.showShortResId(R.string.fy);
    }
}
