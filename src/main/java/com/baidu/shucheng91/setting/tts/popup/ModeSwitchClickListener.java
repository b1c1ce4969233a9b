/*
 * Switches the menu between its two engine views. The a_f tap proceeds only when the network is
 * reachable, and shows a toast otherwise. The a_h tap acts only while the controller reports a
 * local engine. Both paths swap panel visibility, tell the controller which engine to use and
 * refresh the main panel through showOnlinePanel.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

import com.baidu.shucheng.updatemgr.net.NetworkUtil;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ModeSwitchClickListener implements View.OnClickListener {
    final TtsTimerPopupMenu owner;

    ModeSwitchClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean showOnline;
        switch (v.getId()) {
        case R.id.a_f:
            showOnline = NetworkUtil.isNetworkAvailable(ApplicationInit.appContext);
            if (!showOnline) {
                ToastHelper.showLongResId(R.string.a1s);
                break;
            }
            // showOnlinePanel below sets these two visibilities again from the book-mode setting,
            // so what is set here may not last.
            owner.normalPanel.setVisibility(View.GONE);
            owner.onlinePanel.setVisibility(View.VISIBLE);

            // compareAndSet only turns onlineMode on, so after either branch it is true and
            // animateShow will refill the panels.
            owner.onlineMode.compareAndSet(false, true);
            if (owner.controller != null) {
                owner.controller.switchEngine(true);
            }
            owner.showOnlinePanel();
            break;
        case R.id.a_h:
            if (owner.controller != null && owner.controller.isLocalEngine()) {
                // If cloud playback is not running, the controller's pause state is toggled and
                // the offline panel slides in before the engine switch.
                if (!owner.isTtsPlaying()) {
                    owner.controller.togglePause();
                    owner.showPanel(owner.offlinePanel);
                }

                owner.normalPanel.setVisibility(View.VISIBLE);
                owner.onlinePanel.setVisibility(View.GONE);

                owner.onlineMode.compareAndSet(false, true);
                owner.controller.switchEngine(false);
                owner.showOnlinePanel();
            }
            break;
        default:
            break;
        }
    }
}
