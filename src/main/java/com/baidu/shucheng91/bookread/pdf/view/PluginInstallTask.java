/*
 * Installs the plugin in the background, then reopens the file in the PDF reader at its stored
 * offset and closes an OpenFileActivity host.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;

import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.plugin.PluginCallback;
import com.baidu.shucheng91.plugin.PluginManager;

class PluginInstallTask extends AsyncTask<Integer, Void, Boolean> {

    final InstallPluginListener listener;

    PluginInstallTask(InstallPluginListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // The install runs with no callback, and true is returned whatever happens inside it.
        PluginManager.installPlugin(1, (PluginCallback) null);
        return true;

    }

    @Override
    protected void onPostExecute(Boolean installed) {
        super.onPostExecute(installed);
        // The reader is launched without checking the result, using the path and offset that
        // InstallPluginListener stored.
        PdfViewActivity.launchReader(listener.context, listener.filePath, listener.offset);
        if (listener.context != null && listener.context instanceof OpenFileActivity) {
            ((OpenFileActivity) listener.context).finish();
        }
    }

}
