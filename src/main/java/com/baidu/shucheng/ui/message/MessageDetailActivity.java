/*
 * Opens one conversation in a single fragment container, choosing the fragment by the type in the
 * start intent. start builds that intent with the type and the other party's name. onCreate reads
 * them back, rejects a missing type with a toast and closes, and otherwise adds an announcement,
 * notification or chat fragment.
 */
package com.baidu.shucheng.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng.ui.message.chat.AnnouncementFragment;
import com.baidu.shucheng.ui.message.chat.ChatFragment;
import com.baidu.shucheng.ui.message.chat.NotificationFragment;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

public class MessageDetailActivity extends SlidingBackActivity {

    private int conversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        Intent intent = getIntent();
        // The -1 default marks an intent without a type, which takes the toast-and-finish branch.
        conversationType = intent.getIntExtra("conversation_type", -1);
        String conversationWith = intent.getStringExtra("conversation_with");

        // 0: announcements, 2: notifications, anything else: private chat
        if(conversationType < 0) {
            ToastHelper.showShortResId(R.string.xh);
            finish();
        } else if(conversationType == 0) {
            // The container check stops a recreated activity from adding a second fragment over
            // the one the fragment manager restored.
            if(getSupportFragmentManager().findFragmentById(R.id.cg) == null) {
                AnnouncementFragment announcement = AnnouncementFragment.newInstance(conversationType, conversationWith);
                // commitAllowingStateLoss does not throw if the state is already saved, but the
                // transaction may then be lost on restore.
                getSupportFragmentManager()
                        .beginTransaction().add(R.id.cg, announcement).commitAllowingStateLoss();
            }
        } else if(conversationType == 2) {
            if(getSupportFragmentManager().findFragmentById(R.id.cg) == null) {
                NotificationFragment notification = NotificationFragment.newInstance(conversationType, conversationWith);
                getSupportFragmentManager()
                        .beginTransaction().add(R.id.cg, notification).commitAllowingStateLoss();
            }
        } else {
            if(getSupportFragmentManager().findFragmentById(R.id.cg) == null) {
                ChatFragment chatDetail = ChatFragment.newInstance(conversationType, conversationWith);
                getSupportFragmentManager()
                        .beginTransaction().add(R.id.cg, chatDetail).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The type must match MessageActivity's other user id split: 0 for announcements, 2 for
     * notifications, anything else for a chat.
     */
    public static void start(Context context, int conversationType, String conversationWith) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("conversation_type", conversationType);
        intent.putExtra("conversation_with", conversationWith);
        context.startActivity(intent);
    }

}
