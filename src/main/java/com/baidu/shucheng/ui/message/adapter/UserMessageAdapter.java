/*
 * Binds UserMessageBean.UserMessage items to conversation rows, with no load-more footer. Each
 * bind loads the other user's avatar and stores a relative time on the message. It replaces
 * image-only content with a hint, prefixes content that comes from other ordinary users, and shows
 * an unread badge from the bubble count. Avatar loading shares state with UserAvatarCallback: the
 * view's R.id.a0 tag holds the requested URL, and the callback draws through this adapter's
 * imageUtil.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.DrawableCache;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class UserMessageAdapter extends LoadMoreAdapter {
    private DrawableLoader imageLoader;
    /**
     * Package-private because UserAvatarCallback reads it through its owner reference.
     */
    DrawableCache imageUtil = new DrawableCache();
    private String replyPrefix;
    private String imageHint;

    public UserMessageAdapter(Context context, DrawableLoader imageLoader, List<UserMessageBean.UserMessage> list) {
        super(context, list);
        // Stored as given, with no fallback, so it must be non-null whenever a message has an
        // avatar URL.
        this.imageLoader = imageLoader;
        this.replyPrefix = context.getString(R.string.om);
        this.imageHint = this.mContext.getString(R.string.le);
    }

    @Override
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    protected View getLoadMoreView(ViewGroup parent) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder
                .obtain(this.mContext, convertView, parent, R.layout.d8, position);
        UserMessageBean.UserMessage message = getMessage(position);

        RoundImageView avatar = (RoundImageView) holder.findView(R.id.tt);
        avatar.setType(0);
        loadAvatar(avatar, message.getOther_user_avatar());

        String date = message.getFormattedTime();
        // Formatted once and stored on the message; later binds reuse the stored text.
        if (TextUtils.isEmpty(date)) {
            date = CommonUtils.formatRelativeTime(message.getCreate_time());
            message.setFormattedTime(date);
        }

        String title = filterImageTag(message.getContent());
        int otherUserId = message.getOther_user_id();
        // Prefix the content unless it comes from a system account or from the user itself
        if (!(TextUtils.isEmpty(title) || otherUserId == 0 || otherUserId == 2 || message.getUser_id() == otherUserId)) {
            // For example, a message with user id 12, other user id 57 and content hi becomes
            // replyPrefix followed by hi; with other user id 2, or 12, it stays hi.
            title = this.replyPrefix + title;
        }
        holder.findView(R.id.vc);
        ((TextView) holder.findView(R.id.vd)).setText(message.getOther_user_name());
        ((TextView) holder.findView(R.id.vf)).setText(title);
        ((TextView) holder.findView(R.id.ve)).setText(date);
        setUnreadCount(message.getBubble(), (TextView) holder.findView(R.id.vg));
        return holder.getView();
    }

    // Messages made only of an image tag are shown as a placeholder text
    private String filterImageTag(String content) {
        // Content is replaced only when it both starts with [img] and ends with [/img]; null
        // content, and text that merely contains an image tag, pass through unchanged.
        return (content == null || !content.startsWith("[img]") || !content.endsWith("[/img]")) ? content : this.imageHint;
    }

    private void setUnreadCount(int count, TextView textView) {
        if (count > 0) {
            String value = count + "";
            // A count of 5 shows 5, a count of 100 or more shows three dots, and zero or a
            // negative count hides the badge.
            if (count > 99) {
                value = "...";
            }
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        textView.setVisibility(View.GONE);
    }

    public UserMessageBean.UserMessage getMessage(int position) {
        return (UserMessageBean.UserMessage) super.getItem(position);
    }

    /**
     * Tag R.id.a0 holds the URL last requested for this view. The default tag holds one callback
     * per view, reused across rows. A null url clears the URL tag and shows the placeholder.
     */
    private void loadAvatar(RoundImageView avatarView, String url) {
        if (url != null) {
            // url is non-null here, so equals is called on it, and a null tag simply compares as
            // unequal.
            boolean sameUrl = url.equals(avatarView.getTag(R.id.a0));
            avatarView.setTag(R.id.a0, url);
            if (avatarView.getTag() == null) {
                avatarView.setTag(new UserAvatarCallback(this, avatarView));
            }
            if (!sameUrl) {
                avatarView.setImageResource(R.drawable.ov);
                this.imageLoader.loadDrawable(null, url, 0, (DrawableCallback) avatarView.getTag());
            }
        } else {
            // Clearing the tag makes the next non-null url compare as unequal, so it always starts
            // a load; it also makes any pending callback for the old URL drop its result.
            avatarView.setTag(R.id.a0, null);
            avatarView.setImageResource(R.drawable.ov);
        }
    }
}
