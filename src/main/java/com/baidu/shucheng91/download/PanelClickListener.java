/*
 * Handles the panel's two buttons: R.id.oz closes the panel, and R.id.oy asks the bound service to
 * cancel the panel's task, identified by its getPageCount() and getCoverUrl().
 */
package com.baidu.shucheng91.download;

import android.os.RemoteException;
import android.view.View;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class PanelClickListener implements View.OnClickListener {

    final DownloadPanel panel;

    PanelClickListener(DownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.oz: {
                panel.finish();
                break;
            }
            case R.id.oy: {
                try {
                    // downloadService is assigned only when the connection callback runs, so this
                    // branch needs the service to be bound first; a RemoteException is logged.
                    panel.downloadService.cancelTask(panel.downloadData.getPageCount(),
                            panel.downloadData.getCoverUrl());
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                break;
            }
        }
    }
}
