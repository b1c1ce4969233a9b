/*
 * Adapter for the message detail list that offers its load-more row only while the ChatFragment
 * both scrolls to the bottom on load and has more messages, and uses the fragment's footer view as
 * that row.
 */
package com.baidu.shucheng.ui.message.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.message.adapter.MessageAdapter;
import com.baidu.shucheng91.common.file.DrawableLoader;

import java.util.List;

/**
 * 消息详情的adapter，覆盖了hasLoadMore
 *
 */
class MessageDetailAdapter extends MessageAdapter {
    final ChatFragment owner;

    MessageDetailAdapter(ChatFragment owner, Context context, List items, DrawableLoader requester) {
        super(context, items, requester);
        this.owner = owner;
    }

    @Override
    public boolean hasLoadMore() {
        return owner.scrollToBottomOnLoad && owner.hasMoreMessages;
    }

    @Override
    protected View getLoadMoreView(ViewGroup parent) {
        return owner.footerView;
    }
}
