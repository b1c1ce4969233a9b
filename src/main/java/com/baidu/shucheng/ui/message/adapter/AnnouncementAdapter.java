/*
 * Turns AnnouncementBean items into list rows with one of three layouts: book, activity or plain
 * link. getItemViewType maps each bean's object type to a view type, and getDataView picks the
 * matching layout and binder. Each binder ends by attaching the shared click and long-click
 * listeners and tagging the clickable area with its bean. Images load through the injected
 * DrawableLoader. Each image view keeps its current URL in a tag, so a RoundAvatarPullCallback can
 * drop a result meant for a row that has since been recycled.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.DrawableCache;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementAdapter extends LoadMoreAdapter {

	/**
	 * Read by AnnouncementLongClickListener at each press; while it is null, long presses are not
	 * consumed.
	 */
	AnnouncementActionListener actionListener;
	DrawableCache imageHelper;
	private DrawableLoader imageLoader;
	/**
	 * One listener pair serves every row. Each listener reads its bean back from the view tag set
	 * in bindClickListeners, so no per-row listener objects are created.
	 */
	OnClickListener clickListener = new AnnouncementClickListener(this);
	OnLongClickListener longClickListener = new AnnouncementLongClickListener(this);

	public AnnouncementAdapter(Context context, List<AnnouncementBean> list, DrawableLoader imageLoader) {
		super(context, list);
		this.imageLoader = imageLoader;
		imageHelper = new DrawableCache();
	}

	@Override
	public Object getItem(int position) {
		return getAnnouncement(position);
	}

	@Override
	protected View getDataView(int relativePosition, View convertView, ViewGroup parent) {
		AnnouncementBean announcement = getAnnouncement(relativePosition);
		ViewHolder vh;
		// View type 0 is a book and 2 is an activity; every other type, including 3 for links,
		// gets the link layout.
		switch (getItemViewType(relativePosition)) {
		case 0:
			vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.ct, relativePosition);
			bindBookItem(announcement, relativePosition, vh);
			break;
		case 2:
			vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.cs, relativePosition);
			bindActivityItem(announcement, relativePosition, vh);
			break;
		default:
			vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.cu, relativePosition);
			bindLinkItem(announcement, relativePosition, vh);
			break;
		}

		View v = vh.getView();
		v.setTag(R.id.y, announcement);
		return v;
	}

	private void bindBookItem(AnnouncementBean announcement, int relativePosition, ViewHolder vh) {
		bindTime(announcement, vh);
		bindAvatar(announcement, vh);
		bindContent(announcement, vh);
		bindObject(announcement, vh);
		bindClickListeners(announcement, vh);
	}

	private void bindClickListeners(AnnouncementBean announcement, ViewHolder vh) {
		// Re-tagging on every bind matters because rows are recycled; without it a click would act
		// on the bean the view showed last.
		View announcementView = vh.findView(R.id.tu);
		announcementView.setOnClickListener(clickListener);
		announcementView.setOnLongClickListener(longClickListener);
		announcementView.setTag(R.id.y, announcement);
	}

	private void bindActivityItem(AnnouncementBean announcement, int relativePosition, ViewHolder vh) {
		bindTime(announcement, vh);
		bindAvatar(announcement, vh);
		bindContent(announcement, vh);
		bindActivityObject(announcement, vh);
		bindClickListeners(announcement, vh);
	}

	private void bindLinkItem(AnnouncementBean announcement, int relativePosition, ViewHolder vh) {
		bindTime(announcement, vh);
		bindAvatar(announcement, vh);
		bindContent(announcement, vh);
		bindClickListeners(announcement, vh);
	}

	private void bindTime(AnnouncementBean announcement, ViewHolder vh) {
		TextView timeTv = (TextView) vh.findView(R.id.kf);
		String time = announcement.getReceivedTime();
		// The text is set even when it is hidden, so a recycled view never keeps an older time.
		boolean hasTime = !TextUtils.isEmpty(time);
		timeTv.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		timeTv.setText(time);
	}

	private void bindObject(AnnouncementBean announcement, ViewHolder vh) {
		ImageView imageView = (ImageView) vh.findView(R.id.gx);
		loadAvatar((RoundImageView) imageView, announcement.getObject_image(), R.drawable.p0);

		TextView titleTv = (TextView) vh.findView(R.id.h0);
		TextView subtitleTv = (TextView) vh.findView(R.id.l7);
		titleTv.setText(announcement.getObject_title());
		subtitleTv.setText(announcement.getObject_subtitle());
	}

	private void bindContent(AnnouncementBean announcement, ViewHolder vh) {
		TextView contentTv = (TextView) vh.findView(R.id.cj);
		contentTv.setText(announcement.getContent());
	}

	private void bindActivityObject(AnnouncementBean announcement, ViewHolder vh) {
		RoundImageView imageView = (RoundImageView) vh.findView(R.id.tx);
		TextView titleTv = (TextView) vh.findView(R.id.ty);
		loadAvatar(imageView, announcement.getObject_image(), R.drawable.p2);
		titleTv.setText(announcement.getObject_title());
	}

	/**
	 * Logs one messageDetail event per click. For example, object type 2 with id 15 logs type
	 * "activity" and announce_id "15".
	 */
	void trackClick(AnnouncementBean announcement) {
		Map<String, Object> trackerParams = new HashMap<String, Object>();
		trackerParams.put("click_menu", "announce");
		trackerParams.put("type", getObjectTypeName(announcement.getObject_type()));
		trackerParams.put("announce_id", String.valueOf(announcement.getId()));
		StatHelper.logEvent(mContext, "messageDetail", "messageCenter", "button", trackerParams);
	}

	/**
	 * Same split as getItemViewType, but into names: 1 gives "book", 2 gives "activity", and any
	 * other value, such as 0 or 7, gives "link".
	 */
	private String getObjectTypeName(int objectType) {
		String typeName;
		switch (objectType) {
		case 1:
			typeName = "book";
			break;
		case 2:
			typeName = "activity";
			break;
		default:
			typeName = "link";
			break;
		}
		return typeName;
	}

	/**
	 * Empty links are ignored. A link without an http: or https: prefix is expanded by
	 * UrlBuilder.getFullUrl before the web view activity opens it; a link with either prefix is
	 * passed on as it is.
	 */
	void openLink(String object_link) {
		if (TextUtils.isEmpty(object_link) || TextUtils.isEmpty(object_link)) {
			return;
		}
		String uriStr = object_link;
		boolean canOpenInWebView = !object_link.startsWith("http:") && !object_link.startsWith("https:");
		if (canOpenInWebView) {
			uriStr = UrlBuilder.getFullUrl(object_link);
		}
		CommWebViewActivity.start(mContext, uriStr);
	}

	private void bindAvatar(AnnouncementBean announcement, ViewHolder vh) {
		RoundImageView imageView = (RoundImageView) vh.findView(R.id.tt);
		imageView.setType(0);
		String url = announcement.getOther_user_avatar();
		if (!TextUtils.isEmpty(url)) {
			loadAvatar(imageView, url, R.drawable.lb);
		} else {
			// Clearing the URL tag makes the next non-empty URL count as changed, so it is loaded
			// again after this placeholder.
			imageView.setTag(R.id.a0, null);
			imageView.setImageResource(R.drawable.lb);
		}
	}

	/**
	 * Requests url only when it differs from the URL stored under R.id.a0. Because equals is
	 * called on url, it must not be null. The callback is created once per view and kept as its
	 * plain tag. Example: a view showing A is rebound to B, so B is stored, the placeholder is
	 * shown and B is requested; if A finishes later, the callback sees B in the tag and ignores A.
	 */
	private void loadAvatar(RoundImageView imageView, String url, int loading) {
		boolean urlChanged = !url.equals(imageView.getTag(R.id.a0));
		imageView.setTag(R.id.a0, url);
		if (imageView.getTag() == null) {
			imageView.setTag(new RoundAvatarPullCallback(this, imageView));
		}
		if (urlChanged) {
			imageView.setImageResource(loading);
			imageLoader.loadDrawable(null, url, 0, (DrawableCallback) imageView.getTag());
		}
	}

	public AnnouncementBean getAnnouncement(int position) {
		// Skips a leading load-more row when there is one; hasLoadMore returns false here, so
		// positions map straight to list indexes.
		return (AnnouncementBean) super.getItem(hasLoadMore() ? position - 1 : position);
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
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int superViewType = super.getItemViewType(position);
		// view type 1 is reserved by the base adapter
		if (superViewType == 1) {
			return superViewType;
		}
		AnnouncementBean announcement = getAnnouncement(position);
		int objectType = announcement.getObject_type();
		// object type 1 is a book, 2 an activity, anything else a link
		switch (objectType) {
		case 1:
			return 0;
		case 2:
			return 2;
		default:
			return 3;
		}
	}

	@Override
	public boolean hasLoadMore() {
		return false;
	}

	public void setActionListener(AnnouncementActionListener actionListener) {
		this.actionListener = actionListener;
	}

}
