/*
 * Resets reader settings to defaults: stored preferences, brightness, TTS settings, the reading
 * background, the read style and update timing. Then it posts RefreshTask to the UI thread so
 * Setting redraws its controls.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;
import com.baidu.shucheng91.tips.TipLauncher;
import com.baidu.shucheng91.setting.power.BrightnessHelper;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.melritix.player.TtsSettings;

class ClearDataTask
    implements Runnable
{

    final ClearDataClickListener listener;

    ClearDataTask(ClearDataClickListener cleardataclicklistener)
    {
        listener = cleardataclicklistener;
    }

    public void run()
    {
        // Tips are shown again only when AdaptConfig enables keep-on-record.
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled())
        {
            TipLauncher.showAll(listener.setting);
        }
        SettingPrefs.getInstance().resetSettings();
        BrightnessHelper.reset();
        TtsSettings.resetAll(listener.setting);
        // The background is cleared before refresh, so refresh works from the reset state.
        BackgroundDrawer.clearBackground();
        BackgroundDrawer.refresh();
        // MODE_ONE is the style every reset applies.
        ReaderConfig.getInstance().onStyleChanged(ReadStyle.MODE_ONE);
        UpdateManager.resetUpdateTimes(listener.setting);
        // Posted after all resets, so the refreshed controls show default values.
        listener.setting.runOnUiThread(new RefreshTask(this));
    }
}
