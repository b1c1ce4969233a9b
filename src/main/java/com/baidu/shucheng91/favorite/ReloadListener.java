/*
 * Negative button of the bookmark options dialog; it calls the page's onDestroy and does not call
 * dismiss itself.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ReloadListener implements DialogInterface.OnClickListener {

    final BookmarkListBase page;

    ReloadListener(BookmarkListBase page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.onDestroy();
    }

}
