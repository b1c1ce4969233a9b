/*
 * Receives callbacks from the reading-progress popup menu and turns them into actions on the read
 * panel. Dragging pauses auto-reading and releasing restores it at the stored speed. A scan-mode
 * change restarts auto-reading, and confirming a jump moves the panel to the activity's chapter
 * index. Dragging positions are not acted on.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.setting.popupmenu.ProgressCallback;
import com.baidu.shucheng.setting.popupmenu.ReadProgressMenu;
import com.baidu.shucheng91.setting.SettingPrefs;

class PopupMenuCallback implements ProgressCallback {
    final TextViewerActivity activity;

    PopupMenuCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressStart() {
        // Paused while the user drags, so auto-scroll does not fight the position being chosen.
        this.activity.readPanel.pauseAutoRead();
    }

    @Override
    public void onProgressEnd() {
        // Resumes with the delay read from preferences, so a speed changed in settings takes
        // effect here.
        this.activity.readPanel.setAutoReadSpeed(SettingPrefs.getRollSpeedDelay());
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onScanModeChanged(int scanMode) {
        // Auto-read restarts in the newly chosen mode with the stored speed.
        this.activity.readPanel.startAutoRead(scanMode, SettingPrefs.getRollSpeedDelay());
    }

    @Override
    public void onConfirm(boolean isBatchPurchase) {
        // Before the jump, it re-resolves neighbouring files, leaves auto-scroll, hides the
        // controls and stops auto-reading. Only then is the panel moved to the chosen chapter.
        this.activity.resolveAdjacentFiles(false);
        this.activity.autoScrollActive = false;
        this.activity.setControlsVisible(false);
        this.activity.readPanel.stopAutoRead();
        this.activity.readPanel.setChapterIndex(this.activity.chapterIndex);
        // A batch purchase also closes the progress menu through its static finishDismiss.
        if (isBatchPurchase){
            ReadProgressMenu.finishDismiss();
        }
        // The menu, whose items follow the reading state, is built anew last, after the new chapter is shown.
        this.activity.refreshMenu();
    }
}
