/*
 * Bottom-sliding popup that offers share channels for a ShareData. The constructor picks a layout
 * by inReader and wires the buttons to one SharePopupClickListener in finishDismiss. WeChat shares
 * go through doShare, which attaches a picture and hands the data to WeChatShareHelper.
 * WeixinShareReceiver then reports the share through buildShareUrl and fetchShareInfo. keepOpen,
 * imageReady and inReader decide what onDismiss does to the host activity.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.sdk.common.util.DeviceInfo;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.AppConfig;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SharePopupMenu extends AbsPopupMenu {
	
	/**
	 * Static fields written by ShareInfoCallback when a reply carries a message, shared by every
	 * instance.
	 */
	public static boolean hasMessage = false;
	public static String message = null;
	
	/**
	 * Static, set through setShareType and sent as sharestatistype when a share is reported.
	 */
	public static int shareType;
	Activity activity;
	ShareData shareData;
	boolean inReader;
	boolean landscape = false;
	/**
	 * Read once at construction; false makes both WeChat buttons show a toast instead of sharing.
	 */
	boolean shareEnabled = WXAvailability.getInstance().isSupported();
	/**
	 * Becomes true once a WeChat share is handed to WeChatShareHelper; while false, dismissing
	 * over TROChapterActivity finishes that activity.
	 */
	boolean imageReady = false;
	public boolean keepOpen = false;
	
	public void setShareType(int shareType) {
		SharePopupMenu.shareType = shareType;
	}
	
	public String buildShareUrl(String groupUrl, int resType, int actType, int statisType) {
		// For example, groupUrl "a b", resType 2, actType 1 and statisType 5 append
		// &resType=2&id=a%20b&sharetype=1&sharestatistype=5, then the imei and acttype=16; only id
		// is URI-encoded.
		StringBuffer ret = new StringBuffer(UrlUtils.buildUrl(AppConfig.baseUrl + "Service/Api.ashx?act=7001"));
		ret.append("&").append("resType=").append(resType);
		ret.append("&").append("id=").append(android.net.Uri.encode(groupUrl));
		ret.append("&").append("sharetype=").append(actType);
		ret.append("&").append("sharestatistype=").append(statisType);
		ret.append("&").append("imei=").append(DeviceInfo.getImei(ApplicationInit.appContext));
		ret.append("&").append("acttype=").append(16);
		
		return ret.toString();
	}
	
	public void fetchShareInfo(String url) {
		// The loader is bound to the main looper; the reply is parsed as NdActionData and passed
		// to a new ShareInfoCallback.
		DataLoader loader = new DataLoader(Looper.getMainLooper());
		loader.loadAsync(RequestType.ACT, 7001,
				UrlUtils.buildUrl(url), NdActionData.class, null, null,
				new ShareInfoCallback(this), true);

	}

	public SharePopupMenu(Activity activity, boolean inReader, boolean landscape) {
		super(activity, landscape);
		this.activity = activity;
		this.inReader = inReader;
		imageReady = false;
		setContentLayout(inReader ? R.layout.by : R.layout.f5);
		// finishDismiss must follow setContentLayout because it looks up the buttons in that
		// layout, and it assigns logoView before the landscape check reads it.
		finishDismiss();
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && logoView != null) {
			logoView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void show() {
		if(activity != null && !activity.isFinishing()) {
			super.show();
		}
		
	}
	
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}
	@Override
	public void onActionModeStarted(ActionMode mode) {
	}
	@Override
	public void onActionModeFinished(ActionMode mode) {
	}
	
	/**
	 * finalize unregisters shareReceiver only while this flag is true, and compareAndSet clears it
	 * so that happens at most once.
	 */
	private final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
	private boolean pendingFlag = false;
	BroadcastReceiver shareReceiver = new WeixinShareReceiver(this);

	final void doShare(ShareData shareData, final int shareType) {
		shareWithImage(shareData, shareType);
	}
	
	private void shareWithImage(final ShareData shareData, final int shareType) {
		// With a picture URL, the image loads asynchronously and ShareImageCallback shares.
		// Without one, the getExtraInfo path, if present, is decoded on this thread and the share
		// happens at once.
		String imagePath = null;
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = shareData.getPictureUrl();
		}
		if (!TextUtils.isEmpty(imagePath)) {
			DrawableLoader loader = new DrawableLoader();
			loader.loadDrawable(0, null, imagePath, 0, new ShareImageCallback(this, shareData, shareType));
		} else {
			String localPath = shareData.getExtraInfo();
			if (!TextUtils.isEmpty(localPath)) {
				// decodeFile returns null for an unreadable file, and the share then goes ahead
				// without an image.
				shareData.setImage(BitmapFactory.decodeFile(localPath));
			}
			imageReady = true;
			WeChatShareHelper.newInstance(activity).shareWebpage(shareData, shareType);
		}
	}

	void appendSource(ShareData shareData, String params) {
		// For example, suffix "book/1" becomes "book/1?source=weixin", and "book/1?id=3" becomes
		// "book/1?id=3&source=weixin"; an empty suffix is left unchanged.
		String suffix = shareData.getSuffix();
		if (!TextUtils.isEmpty(suffix)) {
			String source = params;
			suffix += !suffix.contains("?") ? "?" + source : "&" + source;
			shareData.setSuffix(suffix);
			Logger.e(shareData.getSuffix());
		}
	}
	
	final boolean animateDismiss() {
		// Returns whether the network is available and shows a toast when it is not; the click
		// handlers abort on false.
		if (!DownloadManager.isNetworkAvailable()) {
			ToastHelper.showShort(activity.getString(R.string.fy));
			return false;
		} else {
			return true;
		}
	}


	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
		// Image sharing is on exactly when the popup belongs to the reader; shareData must not be
		// null.
		this.shareData.setWithImage(inReader);
	}
	
	public void finishDismiss() {
		SharePopupClickListener clickListener = new SharePopupClickListener(this);
		findView(R.id.cg).setBackgroundColor(0xffffffff);
		View weixinButton = findView(R.id.ns);
		View pyqButton = findView(R.id.nu);
		View qaButton = findView(R.id.nw);
		View wbButton = findView(R.id.ny);
		View smsButton = findView(R.id.o0);
		View notepad = findView(R.id.o2);
		
		CommonUtils.tintView(weixinButton.findViewById(R.id.nt));
		CommonUtils.tintView(pyqButton.findViewById(R.id.nv));
		CommonUtils.tintView(qaButton.findViewById(R.id.nx));
		CommonUtils.tintView(wbButton.findViewById(R.id.nz));
		CommonUtils.tintView(smsButton.findViewById(R.id.o1));

		qaButton.setOnClickListener(clickListener);
		wbButton.setOnClickListener(clickListener);
		smsButton.setOnClickListener(clickListener);
		weixinButton.setOnClickListener(clickListener);
		pyqButton.setOnClickListener(clickListener);
		
		notepad.setOnClickListener(clickListener);
		
		// actionView and the optional logoView use the same listener, but their ids match no case,
		// so clicking them only dismisses the popup after the debounce.
		actionView = findView(R.id.nr);
		actionView.setOnClickListener(clickListener);
		logoView = (ImageView) findView(R.id.a1y);
		if (logoView != null) {
			logoView.setOnClickListener(clickListener);
		}
		shareView = findView(R.id.cg);
		shareView.setVisibility(View.GONE);
	}
	
	
	
	@Override
	protected void finalize() throws Throwable {
		if(receiverRegistered.compareAndSet(true, false)) {
			activity.unregisterReceiver(shareReceiver);
		}
		super.finalize();
	}
	
	private ImageView logoView;
	@Override
	public void onDismiss(Dismissable internal) {
		// With keepOpen false, a TROChapterActivity host is finished if no image share started,
		// and a TextViewerActivity host is told the menu closed.
		if (!keepOpen) { 
			if (activity != null)	{
				if(activity instanceof TROChapterActivity && !imageReady){
					activity.finish();
				}else if(activity instanceof TextViewerActivity){
					((TextViewerActivity)activity).onShareMenuDismissed();
					((TextViewerActivity)activity).setShareMenuVisible(false);
				}
			}
		}
	}
	
	private View shareView, actionView;
	@Override
	protected void onShow() {
		// The view is made visible before the 250 ms slide-in starts.
		shareView.setVisibility(View.VISIBLE);
		Animation anim = slideInFromBottom();
		anim.setDuration(250);
		anim.setAnimationListener(new Open(this, shareView));
		shareView.startAnimation(anim);
	}
	
	@Override
	protected void onHide() {
		shareView.setVisibility(View.GONE);
		Animation anim = slideOutToBottom();
		anim.setDuration(250);
		anim.setAnimationListener(new Open(this, shareView));
		shareView.startAnimation(anim);
	}

	public void animateShow() {
		// Posts a DismissPopupRunnable that dismisses a new ShareDialog after 500 ms;
		// WeixinShareReceiver calls this first on every broadcast.
		ShareDialog sd = new ShareDialog(activity,R.style.gr);
		postDelayed(new DismissPopupRunnable(this, sd), 500);
	}
}
