/*
 * Handles clicks on the reading-layout screen. Back closes it. Each of the two toggles flips its
 * button, stores the new state in SettingPrefs, shows or hides the matching preview view and
 * records a stats event.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import com.nd.android.pandareader.dudu.R;
import cn.stats.agent.StatsAgent;

class ReadUiClickListener implements View.OnClickListener {
    final SettingReadUIActivity activity;

    ReadUiClickListener(SettingReadUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr: {
                activity.finish();
                break;
            }
            case R.id.a15: {
                // The new state is derived from the button itself, so the stored flag, the button
                // and the preview always change together.
                boolean selected = !activity.flipButton.isSelected();
                // getTopPadding reads this flag, so switching it changes the top text padding by
                // 28.
                SettingPrefs.setChapterNameControl(selected);
                activity.flipButton.setSelected(selected);
                activity.flipView.setVisibility(selected ? View.VISIBLE : View.GONE);
                StatsAgent.onEvent(activity, "setting_layout_click_show_top_info");
                break;
            }
            case R.id.a17: {
                boolean selected = !activity.scrollButton.isSelected();
                // getBottomPadding reads this flag in the same way for the bottom padding.
                SettingPrefs.setReadDetailControl(selected);
                activity.scrollButton.setSelected(selected);
                activity.scrollView.setVisibility(selected ? View.VISIBLE : View.GONE);
                StatsAgent.onEvent(activity, "setting_layout_click_show_bottom_info");
                break;
            }
            default: {
                break;
            }
        }
    }
}
