/*
 * Binds UserNotification items to list rows, with no load-more footer. getDataView stores a
 * relative time string on each notification the first time it is bound. It then fills the row's
 * text views and picks which target view to show from the notification's target type and action.
 * Avatars load asynchronously through a DrawableLoader. loadAvatar records the requested URL on
 * the view and keeps one NotificationAvatarCallback per view, which checks that URL before setting
 * the image, so a recycled row does not show an avatar requested for an earlier position.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netprotocol.UserNotification;
import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

public class NotificationAdapter extends LoadMoreAdapter {
    private DrawableLoader imageLoader;
    private String likePrefix;
    private String replyPrefix;

    /**
     * A null imageLoader is replaced by a new DrawableLoader built on the main Looper, so
     * loadAvatar always has a loader to call.
     */
    public NotificationAdapter(Context context, DrawableLoader imageLoader, List<UserNotification> list) {
        super(context, list);
        if (imageLoader == null) {
            imageLoader = new DrawableLoader(Looper.getMainLooper());
        }
        this.imageLoader = imageLoader;
        this.likePrefix = context.getString(R.string.no);
        this.replyPrefix = context.getString(R.string.u4);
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
    public Object getItem(int position) {
        // getNotification calls super.getItem directly; if it called this.getItem instead, these
        // two methods would recurse into each other.
        return getNotification(position);
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        String title;
        UserNotification notification = getNotification(position);
        // The relative time is computed on the first bind and stored on the notification, so later
        // binds of the same item reuse that text rather than formatting it again.
        String date = notification.getFormattedTime();
        if (TextUtils.isEmpty(date)) {
            date = CommonUtils.formatRelativeTime(notification.getCreate_time());
            notification.setFormattedTime(date);
        }
        ViewHolder holder = ViewHolder
                .obtain(this.mContext, convertView, parent, R.layout.da, position);
        RoundImageView avatar = (RoundImageView) holder.findView(R.id.tt);
        avatar.setType(0);
        loadAvatar(avatar, notification.getUser_avatar(), R.drawable.lb);
        TextView replyTargetView = (TextView) holder.findView(R.id.vm);
        TextView commentTargetView = (TextView) holder.findView(R.id.cj);
        TextView userNameView = (TextView) holder.findView(R.id.vj);
        TextView dateView = (TextView) holder.findView(R.id.vk);
        TextView titleView = (TextView) holder.findView(R.id.vl);
        FrameLayout commentLayout = (FrameLayout) holder.findView(R.id.ci);
        userNameView.setText(notification.getUser_name());
        String userNameHtml = notification.getContent();
        // The raw content is the default title; only the reply branch below replaces it with the
        // prefixed form.
        titleView.setText(userNameHtml);
        title = notification.getTarget_content();
        // A reply target shows the target text in the reply view and hides the comment view; a
        // comment target does the reverse.
        if (notification.isTargetTypeReply()) {
            if (notification.isActionLike()) {
                replyTargetView.setVisibility(View.VISIBLE);
                replyTargetView.setText(title);
                commentTargetView.setVisibility(View.GONE);
            } else if (notification.isActionReply()) {
                titleView.setText(this.replyPrefix + userNameHtml);
                replyTargetView.setVisibility(View.VISIBLE);
                replyTargetView.setText(title);
                commentTargetView.setVisibility(View.GONE);
            }
        } else if (notification.isTargetTypeComm()) {
            replyTargetView.setVisibility(View.GONE);
            commentTargetView.setText(title);
            commentTargetView.setVisibility(View.VISIBLE);
        }
        dateView.setText(date);
        return holder.getView();
    }

    public UserNotification getNotification(int position) {
        return (UserNotification) super.getItem(position);
    }

    /**
     * The same URL-tag scheme as UserMessageAdapter. A null url leaves the placeholder shown.
     */
    private void loadAvatar(RoundImageView avatarView, String url, int defaultResId) {
        // TextUtils.equals counts two nulls as equal, so a null url on a view whose tag is already
        // null counts as unchanged and skips the block below.
        boolean sameUrl = TextUtils.equals(url, (CharSequence) avatarView.getTag(R.id.a0));
        avatarView.setTag(R.id.a0, url);
        if (avatarView.getTag() == null) {
            // The callback is created once per view and kept in the default tag, so rebinding the
            // view to another row reuses it.
            avatarView.setTag(new NotificationAvatarCallback(this, avatarView));
        }
        // Only a changed URL resets the placeholder and starts a load, so rebinding the same row
        // does not flash the placeholder over an avatar that is already shown.
        if (!sameUrl) {
            avatarView.setImageResource(defaultResId);
            if (url != null) {
                this.imageLoader.loadDrawable(null, url, 0, (DrawableCallback) avatarView.getTag());
            }
        }
    }
}
