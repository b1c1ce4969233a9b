/*
 * Saves the sort mode or folder position chosen in ReadModePopup, records a stats event for it,
 * and dismisses the popup after every click.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

// SortPopup 排序点击事件监听器
class SortClickListener implements View.OnClickListener {
    final ReadModePopup popup;

    SortClickListener(ReadModePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // Each option has two ids sharing one case. The saved codes do not follow the option
        // order: xt/xu save 2, xv/xw save 1, xx/xy save 0, and xz/y0 save 3.
        switch (view.getId()) {
            case R.id.xt:
            case R.id.xu:
                StatsAgent.onEvent(view.getContext(),
                        "shelf_sort_type_1");
                SettingPrefs.setSort(2);
                break;
            case R.id.xv:
            case R.id.xw:
                StatsAgent.onEvent(view.getContext(),
                        "shelf_sort_type_2");
                SettingPrefs.setSort(1);
                break;
            case R.id.xx:
            case R.id.xy:
                StatsAgent.onEvent(view.getContext(),
                        "shelf_sort_type_3");
                SettingPrefs.setSort(0);
                break;
            case R.id.xz:
            case R.id.y0:
                StatsAgent.onEvent(view.getContext(),
                        "shelf_sort_type_4");
                SettingPrefs.setSort(3);
                break;
            case R.id.y2:
            case R.id.y3:
                // The left text's selection holds the current folder state. If selected, the site
                // is set to 1 and both texts are deselected; otherwise it is set to 0 and both are
                // selected, so the two texts stay in step.
                if (popup.pageModeLeftText.isSelected()) {
                    StatsAgent.onEvent(view.getContext(),
                            "shelf_sort_folder_site_type_2");
                    SettingPrefs.setFolderSite(1);
                    popup.pageModeLeftText.setSelected(false);
                    popup.pageModeRightText.setSelected(false);
                } else {
                    StatsAgent.onEvent(view.getContext(),
                            "shelf_sort_folder_site_type_1");
                    SettingPrefs.setFolderSite(0);
                    popup.pageModeLeftText.setSelected(true);
                    popup.pageModeRightText.setSelected(true);
                }
                break;

            default:
                break;
        }
        // Runs for every id, including unmatched ones, so any click closes the popup.
        popup.dismiss();
    }
}
