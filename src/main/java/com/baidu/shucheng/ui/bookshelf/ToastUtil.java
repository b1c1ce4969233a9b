package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.R;

import java.io.File;

/**
 * Checks before a shelf book is opened.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    /** True when the book's file is there; otherwise says it is missing. */
    public static boolean checkFile(Context context, String path) {
        if (path != null && new File(path).exists()) {
            return true;
        }
        ToastHelper.showShort(context.getString(R.string.shelf_file_missing));
        return false;
    }
}
