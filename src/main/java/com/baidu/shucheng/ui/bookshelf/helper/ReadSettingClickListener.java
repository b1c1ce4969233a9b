/*
 * Handles taps on ReadSettingPopup's menu items. It closes the popup first, then records stats and
 * opens the matching screen or action: local file browser, shelf style dialog, sort chooser, Wi-Fi
 * book transfer, or recent reading list.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.Intent;
import android.view.View;

import cn.stats.agent.StatsAgent;
import com.baidu.miniserver.FileTransferLauncher;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.filebrowser.FileBrowserActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.favorite.FavoritesActivity;
import com.nd.android.pandareader.dudu.R;

class ReadSettingClickListener implements View.OnClickListener {

    final ReadSettingPopup popup;

    ReadSettingClickListener(ReadSettingPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before the id check, so it also closes for ids that reach the
        // default case.
        popup.dismiss();
        switch (view.getId()) {
            // xh opens the local file browser on top of the popup's activity.
            case R.id.xh: {
                StatsAgent.onEvent(view.getContext(), "shelf_localfile_click");
                // Each item calls BookshelfOps.logStatEvent with its own key ("list", "style", "order", "wifi",
                // "recent") before acting.
                BookshelfOps.logStatEvent("list");
                Intent intent = new Intent(popup.activity, FileBrowserActivity.class);
                popup.activity.startActivity(intent);
                break;
            }
            case R.id.xb:
                BookshelfOps.logStatEvent("style");
                // xb opens the shelf style dialog owned by the popup.
                popup.showSettingDialog();
                break;
            case R.id.xe:
                StatsAgent.onEvent(view.getContext(), "shelf_sort_click");
                BookshelfOps.logStatEvent("order");
                // Opens the sort chooser (ReadModePopup).
                ((MainActivity) popup.activity).getBookShelfFragment().showSearchPopup();
                break;
            case R.id.xj:
                StatsAgent.onEvent(view.getContext(),
                        "shelf_wifiTransportBook_click");
                BookshelfOps.logStatEvent("wifi");
                // xj launches the Wi-Fi transfer screen from the popup's activity.
                FileTransferLauncher.getInstance().launch(popup.activity, null, -1);
                break;
            case R.id.xk: {
                BookshelfOps.logStatEvent("recent");
                // xk opens the recent reading list using the clicked view's context.
                FavoritesActivity.start(view.getContext());
                break;
            }
            default:
                break;
        }
    }
}
