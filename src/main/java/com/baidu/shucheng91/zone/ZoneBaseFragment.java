/*
 * Base fragment that decides, from PDF plugin status, whether a local book can be opened at once
 * or needs a plugin dialog first.
 */
package com.baidu.shucheng91.zone;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.plugin.PluginManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Locale;

public class ZoneBaseFragment extends com.baidu.shucheng.ui.base.BaseFragment {

    /**
     * Pending plugin install task set by PluginDownloadListener; it is cancelled and cleared
     * before a new install dialog is shown.
     */
    AsyncTask<Integer, Integer, Boolean> loadTask;
    
    /**
     * PDF阅读检测
     * @param path 文件路径
     */
    public boolean checkPdfAndOpen(String path) {
        // An empty path returns false, and nothing is opened or shown.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The suffix is checked in lower case, so ".PDF" also matches; any other file returns true
        // for the caller to open.
        if (!path.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            return true;
        }
        // Status 2 returns true. 0 or 3 shows the download dialog at the saved offset. 1 cancels
        // any running install and shows the install dialog. Every status except 2 returns false.
        int state = PluginManager.checkPluginStatus(1, "pdfparser");
        if (state == 2) {
            return true;
        } else if (state == 0 || state == 3) {
            int page = 0;
            ReadingRecordDatabase db = new ReadingRecordDatabase();
            try {
                db.openDatabase();
                HistoryData data = db.findHistoryByFile(path);
                if (data != null) {
                    page = data.getSectOffset();
                }
            } catch (Exception e) {
                Logger.logError(e);
            } finally {
                db.closeDatabase();
            }
            // The dialog gets the saved section offset, or 0 when there is no history or the
            // lookup failed.
            PdfViewActivity
                    .createDownloadDialog(getFragmentActivity(), path, page).show();
        } else if (state == 1) {
            if (loadTask != null) {
                // cancel(true) may interrupt the running install; clearing the field lets
                // PluginDownloadListener store a fresh task.
                loadTask.cancel(true);
                loadTask = null;
            }
            showPdfPluginDialog(path);
        }
        return false;
    }
    
    /**
     * 弹出PDF插件安装对话框
     */
    private void showPdfPluginDialog(String bookpath){
        PdfViewActivity.buildDialog(getFragmentActivity(), new PluginDownloadListener(this, bookpath)).show();
    }
}
