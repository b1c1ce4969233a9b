/*
 * Renders chat messages as bubble rows, with one layout for messages this user sent and another
 * for received ones. getDataView binds time, avatar, send status and content in turn. Content
 * wrapped in [img]…[/img] is shown as an image, anything else as text. Images come either from a
 * local file, through DecodeImageTask and ShowBitmapTask, or from the DrawableLoader through an
 * ImageViewPullCallback; both paths compare the result with a path kept in a view tag, so late
 * results for recycled rows are dropped. Clicks and long presses go to shared listeners that
 * report to a MessageActionListener.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng.ui.view.imageview.RoundRectImageView;
import com.baidu.shucheng.ui.view.linearlayout.BubbleLinearLayout;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.ScreenUtils;

import java.util.List;

public class MessageAdapter extends LoadMoreAdapter {

	DrawableLoader imageLoader;
	/**
	 * One endless, one-second, linear spin about the view's centre, shared by every row that shows
	 * the sending icon.
	 */
	private RotateAnimation spinAnimation;
	OnClickListener clickListener = new MessageImageClickListener(this);
	OnLongClickListener longClickListener = new MessageLongClickListener(this);
	MessageActionListener actionListener;
	/**
	 * These sizes are pixels converted from dp once, at construction.
	 */
	int textPaddingVertical;
	int bubblePaddingHorizontal;
	int bubblePaddingSmall;
	int arrowOffset;
	int arrowSize;
	int arrowOffsetEnd;
	int otherBubbleColor;
	int selfBubbleColor;
	int bubbleCornerRadius;
	private int otherTextColor;
	int maxTextWidth;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageAdapter(Context context, List<MessageDetail> list, DrawableLoader loader) {
		super(context, list);
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(1000);
		imageLoader = loader;
		otherTextColor = context.getResources().getColor(R.color.u);
		textPaddingVertical = CommonUtils.dpToPxRounded(10);
		bubblePaddingHorizontal = CommonUtils.dpToPxRounded(15);
		bubblePaddingSmall = CommonUtils.dpToPxRounded(5);
		// Both arrow offsets are half of a 25dp height using integer division; if 25dp comes to 75
		// px, each offset is 37.
		int arrowHeight = CommonUtils.dpToPxRounded(25);
		arrowOffset = arrowHeight / 2;
		arrowSize = CommonUtils.dpToPxRounded(8);
		arrowOffsetEnd = arrowHeight / 2;
		otherBubbleColor = Color.parseColor("#EAEAEA");
		selfBubbleColor = Color.parseColor("#9BCAE6");
		bubbleCornerRadius = CommonUtils.dpToPxRounded(6);
		// Width left for sent text. For example, a 1080 px screen where 50dp, 63dp and 15dp come
		// to 150, 189 and 45 px gives 1080 - 150 - 189 - 90 = 651. A result of zero or less is not
		// applied in getDataView.
		maxTextWidth = ScreenUtils.getScreenWidth(context)
				- CommonUtils.dpToPxRounded(50) - CommonUtils.dpToPxRounded(63) - bubblePaddingHorizontal * 2;
	}

	@Override
	protected View getDataView(int relativePosition, View convertView, ViewGroup parent) {
		MessageDetail message = getMessage(relativePosition);
		// A message counts as sent by this user when its user id differs from its other-user id;
		// getItemViewType applies the same test.
		boolean fromSelf = message.getUser_id() != message.getOther_user_id();
		ViewHolder vh;
		switch (getItemViewType(relativePosition)) {
		case 2:
			vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.d_, relativePosition);
			// Only the sent-message layout gets the width cap.
			if (maxTextWidth > 0) {
				TextView text = (TextView) vh.findView(R.id.vf);
				text.setMaxWidth(maxTextWidth);
			}
			break;
		default:
			vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.d9, relativePosition);
			break;
		}

		TextView timeTv = (TextView) vh.findView(R.id.kf);
		BubbleLinearLayout textLayout = (BubbleLinearLayout) vh.findView(R.id.tu);
		RoundImageView avatarView = (RoundImageView) vh.findView(R.id.tt);
		avatarView.setType(0);
		TextView textView = (TextView) vh.findView(R.id.vf);
		RoundRectImageView imgView = (RoundRectImageView) vh.findView(R.id.vh);

		// Listeners and tags are reset on every bind because views are recycled. The bubble
		// carries the message under R.id.k for MessageLongClickListener.
		imgView.setOnClickListener(clickListener);
		textLayout.setOnLongClickListener(longClickListener);
		textLayout.setTag(R.id.k, message);

		bindChatTime(message, timeTv);
		bindAvatar(message, fromSelf, avatarView);
		bindStatus(message, fromSelf, (ImageView) vh.findView(R.id.vi));
		bindText(message, fromSelf, textLayout, textView, imgView);

		View v = vh.getView();

		v.setTag(R.id.y, message);

		return v;
	}

	public void bindStatus(MessageDetail message, boolean fromSelf, ImageView statusView) {
		// Only sent messages get a status. Status 1 hides the icon and stops the spin, 2 shows the
		// spinning sending icon, and 3 shows a still icon that opens the resend dialog when
		// tapped. Other values leave the icon as it was. The message goes into the plain tag,
		// where MessageImageClickListener reads it.
		if (fromSelf) {
			// send status 1: sent, 2: sending, 3: failed (tap to resend)
			switch (message.getSend_status()) {
			case 1:
				statusView.setOnClickListener(null);
				statusView.clearAnimation();
				statusView.setVisibility(View.INVISIBLE);
				break;
			case 2:
				statusView.setOnClickListener(null);
				statusView.setVisibility(View.VISIBLE);
				statusView.setImageResource(R.drawable.r0);
				statusView.startAnimation(spinAnimation);
				break;
			case 3:
				statusView.setOnClickListener(clickListener);
				statusView.clearAnimation();
				statusView.setVisibility(View.VISIBLE);
				statusView.setImageResource(R.drawable.qz);
				break;
			}
			statusView.setTag(message);
		}
	}

	private void bindText(MessageDetail message, boolean fromSelf, BubbleLinearLayout textLayout, TextView textView,
			ImageView imgView) {
		String content = message.getContent();
		// Example: content "[img]P[/img]" is an image with path P, cut out by dropping 5
		// characters at the front and 6 at the end. Null content is treated as text.
		boolean isImage = content != null && content.startsWith("[img]") && content.endsWith("[/img]");
		if (isImage) {
			textView.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			imgView.setOnLongClickListener(longClickListener);
			imgView.setTag(R.id.k, message);
			String imgUrl = content.substring("[img]".length(), content.length() - "[/img]".length());
			styleBubble(fromSelf, true, textLayout, textView);
			loadImage(imgView, imgUrl, R.drawable.p1);
		} else {
			textView.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.GONE);
			imgView.setOnLongClickListener(longClickListener);
			// Clearing this tag makes a long press on the hidden image view go unconsumed.
			imgView.setTag(R.id.k, null);
			styleBubble(fromSelf, false, textLayout, textView);
			textView.setText(content);
		}
	}

	private void bindAvatar(MessageDetail message, boolean fromSelf, RoundImageView avatarView) {
		String avatarUrl = "";
		// Your own avatar comes from the signed-in account. With no user info, or an empty URL,
		// nothing is loaded.
		if (fromSelf) {
			UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo != null) {
				avatarUrl = userInfo.getUserHeadImg();
			}
		} else {
			avatarUrl = message.getOther_user_avatar();
		}
		if (!TextUtils.isEmpty(avatarUrl)) {
			loadImage(avatarView, avatarUrl, R.drawable.lb);
		}
	}

	private void bindChatTime(MessageDetail message, TextView timeTv) {
		String chatTime = message.getChatTime();
		boolean hasTime = !TextUtils.isEmpty(chatTime);
		timeTv.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		timeTv.setText(chatTime);
	}

	private void styleBubble(boolean fromSelf, boolean isImage, BubbleLinearLayout bubbleLayout, TextView textView) {
		textView.setTextColor(fromSelf ? Color.WHITE : otherTextColor);
		// Image bubbles use the small padding on all sides; text bubbles use the wider horizontal
		// padding and the text vertical padding.
		int hPadding = isImage ? bubblePaddingSmall : bubblePaddingHorizontal;
		int vPadding = isImage ? bubblePaddingSmall : textPaddingVertical;
		bubbleLayout.setStyle(!fromSelf, arrowOffset, arrowSize, arrowOffsetEnd, fromSelf ? selfBubbleColor
				: otherBubbleColor, bubbleCornerRadius);
		bubbleLayout.setPadding(hPadding, vPadding, hPadding, vPadding);
	}

	private void loadImage(ImageView imgView, String imgPath, int loading) {
		if (imgPath.startsWith("file://")) {
			imgView.setTag(R.id.a0, null);
			imgPath = imgPath.substring("file://".length(), imgPath.length());
			boolean parameterChanged = imgPath == null || !imgPath.equals(imgView.getTag(R.id.y));
			if (parameterChanged) {
				imgView.setImageResource(loading);
				TaskExecutor.execute(new DecodeImageTask(this, imgPath, imgView));
			}
		} else {
			boolean urlChanged = !imgPath.equals(imgView.getTag(R.id.a0));
			imgView.setTag(R.id.a0, imgPath);
			if (imgView.getTag() == null) {
				imgView.setTag(new ImageViewPullCallback(this, imgView));
			}
			if (urlChanged) {
				imgView.setImageResource(loading);
				imageLoader.loadDrawable(null, imgPath, 0, (DrawableCallback) imgView.getTag());
			}
		}
		imgView.setTag(R.id.y, imgPath);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = super.getItemViewType(position);
		// view type 1 is reserved by the base adapter
		if (viewType == 1) {
			return viewType;
		}
		MessageDetail message = getMessage(position);
		boolean fromSelf = message.getUser_id() != message.getOther_user_id();
		// Sent messages use view type 2 and received ones use 0, matching the layouts chosen in
		// getDataView.
		return fromSelf ? 2 : 0;
	}

	public MessageDetail getMessage(int position) {
		return (MessageDetail) super.getItem(hasLoadMore() ? position - 1 : position);
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return false;
	}

	@Override
	protected View getLoadMoreView(ViewGroup parent) {
		return null;
	}

	@Override
	public boolean hasLoadMore() {
		return false;
	}

	public void setActionListener(MessageActionListener actionListener) {
		this.actionListener = actionListener;
	}

}
