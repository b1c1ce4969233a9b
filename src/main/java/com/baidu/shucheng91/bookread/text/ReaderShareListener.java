/*
 * Share text callback that ReaderMenuListener.onShareClicked attaches; for any selected text it
 * shows the activity's off-shelf notice, and the text itself is not read.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.share.ShareTextCallback;

class ReaderShareListener implements ShareTextCallback {

    final ReaderMenuListener menuListener;

    ReaderShareListener(ReaderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onTextSelected(String text) {
        menuListener.activity.showOffShelfNotice();
    }
}
