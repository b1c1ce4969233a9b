/*
 * Handles the enter or send action of the chat input. It validates the text, then hides the
 * keyboard and hands the text to SendMessageRunnable on TaskExecutor.
 */
package com.baidu.shucheng.ui.message.chat;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class SendOnEditorActionListener implements TextView.OnEditorActionListener {
    final ChatFragment outer;

    SendOnEditorActionListener(ChatFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        // Only key-down events with action id 0 or IME_ACTION_SEND are handled; a null event
        // returns false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (actionId == 0
                || actionId == EditorInfo.IME_ACTION_SEND)) {
            FragmentActivity activity = outer.getActivity();
            String content = outer.inputEditText.getText().toString();

            // Checks run in order: DownloadManager.isAvailable, then blank or whitespace-only
            // text, then a length over 500 characters. For example, 501 characters gives the
            // R.string.ve toast and nothing is sent.
            if (DownloadManager.isAvailable() == false) {
                ToastHelper.showShortResId(R.string.gh);

            } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                ToastHelper.showShortResId(R.string.ov);

            } else if (content.length() > 500) {
                ToastHelper.showShortResId(R.string.ve);

            } else {
                CommonUtils.hideSoftInput(v);
                TaskExecutor.execute(new SendMessageRunnable(this, activity, content));
            }

            // Returns true for every handled key-down, including rejected input, so the event is
            // consumed.
            return true;
        }
        return false;
    }
}
