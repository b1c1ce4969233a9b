/*
 * Installs plugin 1 off the UI thread, then opens the PDF at the listener's path. Back on the UI
 * thread it reads the reading history for that file to resume at its saved section offset. It
 * starts at page 0 when no history is found or the lookup fails.
 */
package com.baidu.shucheng91.zone;

import android.os.AsyncTask;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.plugin.PluginManager;
import com.nd.android.pandareaderlib.util.Logger;

class PluginDownloadTask extends AsyncTask<Integer, Integer, Boolean> {
    final PluginDownloadListener listener;
    
    PluginDownloadTask(PluginDownloadListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected Boolean doInBackground(Integer... params) {
        PluginManager.installPlugin(1, null);
        // Returns true in every case; onPostExecute does not check the value before opening the
        // reader.
        return true;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        int page = 0;
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        try {
            db.openDatabase();
            HistoryData data = db.findHistoryByFile(listener.path);
            if(data != null){
                page = data.getSectOffset();
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            db.closeDatabase();
        }

        // Opens the reader even if the history lookup threw, using page 0.
        PdfViewActivity.launchReader(listener.fragment.getFragmentActivity(), listener.path, page);
    }
}
