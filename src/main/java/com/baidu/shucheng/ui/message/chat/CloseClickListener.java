/*
 * Click handler that closes the screen by finishing the activity that hosts the given
 * UserMessageFragment.
 */
package com.baidu.shucheng.ui.message.chat;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UserMessageFragment fragment;

    CloseClickListener(UserMessageFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        // getActivity() is null once the fragment is detached, so a late click does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
