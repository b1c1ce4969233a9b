/*
 * Handles the search field's IME action. Unspecified, go and next are consumed without searching.
 * Search with non-empty text clicks the fragment's search action view. Search with empty text, and
 * any other action, is left to default handling.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    SearchEditorActionListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;

    @Override
    public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        boolean done = false;
        // The second parameter holds the editor action id and is compared with EditorInfo
        // constants.
        switch (keyCode) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
                done = true;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                if (!TextUtils.isEmpty(v.getText().toString())) {
                    fragment.searchActionView.performClick();
                    done = true;
                }
                break;
        }
        return done;
    }
}
