/*
 * Receives package-download events and reflects them in the controller's settings panel. It holds
 * the controller weakly, so events that arrive after the controller is collected do nothing.
 * Progress shows the percent; success or error clears the indicator, success may restart reading,
 * and error shows a toast.
 */
package com.baidu.shucheng91.bookread.text.tts;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.setting.tts.popup.TtsTimerPopupMenu;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class TtsSettingsCallback implements DownloadCallback {
    private final Reference<TtsController> controllerRef;

    TtsSettingsCallback(TtsController controller) {
        controllerRef = new WeakReference<TtsController>(controller);
    }

    @Override
    public void onSuccess() {
        TtsController controller = controllerRef.get();
        if (controller != null) {
            controller.refreshSettingsPanel();
            updateSettingsDialog(controller.settingsDialog, false, 0);
            // Reading is rescheduled only when nothing is speaking and stopPlayback has not ended
            // the session.
            if (!controller.isSpeaking() && !controller.isSettingsReady()) {
                controller.scheduleNextPage();
            }
        }

    }

    @Override
    public void onProgress(int progress) {
        TtsController controller = controllerRef.get();
        if (controller != null) {
            updateSettingsDialog(controller.settingsDialog, true, progress);
        }

    }

    private void updateSettingsDialog(TtsTimerPopupMenu dialog, boolean downloading,
                               int percent) {
        // Only a panel that exists and is visible is updated; otherwise the event is dropped.
        if (dialog != null && dialog.isShowing()) {
            dialog.setTimingInfo(downloading, percent);
        }

    }

    @Override
    public void onError() {
        TtsController controller = controllerRef.get();
        if (controller != null) {
            updateSettingsDialog(controller.settingsDialog, false, 0);
            ToastHelper.showShortResId(R.string.a1s);
        }

    }
}
