/*
 * Dispatches taps on Setting's buttons by view id. The actions are closing the screen, opening
 * dialogs or other activities, sending logs, and syncing or switching account. Others start the
 * cache check or flip three stored switches together with their check boxes. Most cases record a
 * StatsAgent event first. Dialog and account work is delegated to Setting methods and toggles to
 * SettingPrefs. The cache check runs CheckCacheTask through TaskExecutor, and it reports back
 * through Setting's UI thread.
 */
package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import cn.stats.agent.StatsAgent;

class SettingClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Also read by CheckCacheTask and its follow-up tasks to reach the activity.
     */
    final Setting setting;

    SettingClickListener(Setting setting)
    {
        this.setting = setting;
    }

    /**
     * Taps are handled only when CommonUtils.isIntervalElapsed(1000) is true; otherwise every
     * button ignores the tap. The toggle cases flip the stored value: newValue starts true and becomes
     * false when the current state is on.
     */
    public void onClick(View view)
    {
        boolean newValue = true;
        if (CommonUtils.isIntervalElapsed(1000))
        {
            switch (view.getId())
            {
            case R.id.qr: 
                setting.finish();
                return;

            case R.id.e9: 
                setting.showChoiceDialog();
                return;

            case R.id.ew: 
                StatsAgent.onEvent(setting, "setting_open_read_layout");
                Intent intent = new Intent(setting, SettingReadUIActivity.class);
                setting.startActivity(intent);
                return;

            case R.id.ff: 
                // Without a network the send is refused before the rate check, so lastCheck stays
                // unchanged.
                if (!DownloadManager.isNetworkAvailable())
                {
                    ToastHelper.showShortResId(R.string.fy);
                    return;
                }
                // Logs may be sent at most once every two minutes
                if (System.currentTimeMillis() - Setting.lastCheck > 0x1d4c0L)
                {
                    Setting.lastCheck = System.currentTimeMillis();
                    StatsAgent.sendLogcat(setting);
                    ToastHelper.showShortResId(R.string.v_);
                    return;
                } else
                {
                    ToastHelper.showShortResId(R.string.hh);
                    return;
                }

            case R.id.fg: 
                // A logged-out user gets switchAccount instead of a cloud sync.
                if (!UserSession.isLoggedIn())
                {
                    setting.switchAccount();
                    return;
                } else
                {
                    setting.syncCloud();
                    return;
                }

            case R.id.f7: 
                StatsAgent.onEvent(setting, "setting_shelf_style");
                setting.showAccountChoiceDialog();
                return;

            case R.id.fc: 
                StatsAgent.onEvent(setting, "setting_clear_cache");
                // While Setting.loading is true, a second check is refused with a toast.
                // UpdateCacheTextTask clears the flag once the size text is shown.
                if (setting.loading)
                {
                    ToastHelper.showShortResId(R.string.dw);
                    return;
                } else
                {
                    // This indicator is hidden by CacheClearedTask or OpenClearCacheTask once
                    // CheckCacheTask finishes.
                    setting.showWaiting(false, 0);
                    TaskExecutor.execute(new CheckCacheTask(this));
                    return;
                }

            case R.id.ez: 
                StatsAgent.onEvent(setting, "setting_sign_remind");
                // Example: stored state 1 gives submitConfig(false); any other state gives true.
                if (SettingPrefs.getSignAlarmState() == 1)
                {
                    newValue = false;
                }
                setting.submitConfig(newValue);
                return;

            case R.id.f_: 
                StatsAgent.onEvent(setting, "setting_open_rest_remind");
                setting.showDialog(2);
                return;

            case R.id.ey: 
                StatsAgent.onEvent(setting, "readerAdvancedSetting_autoBuySettingBtn_click");
                // Opens the URL from UrlBuilder.getFeedbackUrl, with an empty third argument.
                CommWebViewActivity.startWithButton(setting, UrlBuilder.getFeedbackUrl(), "");
                return;

            case R.id.f5: 
                if (SettingPrefs.isNeedOpenLastRead())
                {
                    newValue = false;
                }
                // The preference is written before the check box is set, so the box mirrors what
                // was stored; the two toggles below follow the same order.
                SettingPrefs.setNeedOpenLastRead(newValue);
                setting.openLastReadCheck.setChecked(newValue);
                StatsAgent.onEvent(setting, "setting_click_last_read");
                return;

            case R.id.f3: 
                if (SettingPrefs.isKeepOneLine())
                {
                    newValue = false;
                }
                SettingPrefs.setKeepOneLine(newValue);
                setting.keepOneLineCheck.setChecked(newValue);
                return;

            case R.id.f1: 
                if (SettingPrefs.isPageTurnAlwaysNext())
                {
                    newValue = false;
                }
                SettingPrefs.setPageTurnAlwaysNext(newValue);
                setting.pageTurnNextCheck.setChecked(newValue);
                return;

            // Ids not listed fall through and do nothing.
            default:
                break;
            }
        }
    }
}
