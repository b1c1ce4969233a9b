/*
 * Reacts to service events for the panel's task, matched when where equals getPageCount() and id
 * equals getCoverUrl(). A start event closes the panel, and progress events set the bar and a
 * tenths-of-percent label, so 375 shows as "37.5%". Pause and finish events close the panel for
 * any task, and the remaining events are ignored.
 */
package com.baidu.shucheng91.download;

class PanelDownloadListener extends DownloadClientStub {

    final DownloadPanel panel;

    PanelDownloadListener(DownloadPanel panel) {
        this.panel = panel;
    }

    @Override
    public void startDownload(int where, String id) {
        // With no task data, only fromPush is cleared and the panel stays open.
        if (panel.downloadData == null || panel.downloadData.getCoverUrl() == null) {
            panel.fromPush = false;
        } else if (panel.downloadData.getPageCount() == where
                && panel.downloadData.getCoverUrl().equals(id)) {
            panel.fromPush = false;
            panel.finish();
        }
    }

    @Override
    public void startDownloadWithLimit(int where, String id, int progress) {
        if (panel.downloadData == null || panel.downloadData.getCoverUrl() == null) {
            return;
        } else if (panel.downloadData.getPageCount() == where
                && panel.downloadData.getCoverUrl().equals(id)) {
            panel.progressBar.setProgress(progress);
            panel.progressText.setText(progress / 10.0F + "%");
        }
    }

    @Override
    public void pauseDownload(int where, String id) {
        panel.finish();
    }

    @Override
    public void resumeDownload(int where, String id) {
    }

    @Override
    public void cancelDownload(int where, String id) {
    }

    @Override
    public void updateProgress(int where, String id, long size) {
    }

    @Override
    public void finishDownload(int where, String id) {
        pauseDownload(where, id);
    }

    @Override
    public void updateRange(int where, String id, long rangeStart, long rangeEnd) {

    }

    @Override
    public void cancelAll() {

    }
}
