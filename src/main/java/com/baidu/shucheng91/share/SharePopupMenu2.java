/*
 * Share popup for one book. startShare checks the network and the book id, then either shows the
 * cached share data or fetches it; SharePullCallback then binds the views, fills the data and
 * shows the popup. applyShareType records the chosen target type and rewrites the share text and
 * link, and doShare loads the icon before handing off to ShareCoverPullListener. Success arrives
 * either as a local broadcast, such as the one TencentShareListener sends, or as a WeChat
 * broadcast, and onShareSuccess then requests a gift, reports statistics and dismisses. Receivers
 * registered by init stay live until unregisterReceivers, which also drops the cached data.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.baidu.netprotocol.ShareDataBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.dialog.FullScreenDialog;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng.ui.view.giftview.GiftAnimationView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class SharePopupMenu2 extends AbsPopupMenu {

	/**
	 * Action of the in-process broadcast that marks a finished share; the popup listens for it and
	 * TencentShareListener sends it.
	 */
	public static String SHARE_SUCC_ACTION = "com.nd.android.pandaread.ShareSucc";
	Activity activity;
	String bookId;
	ShareData shareData;
	ShareData pendingShareData;
	private DataLoader requester;
	/**
	 * Last type passed to applyShareType; it stays 0 until then, and requestGift and
	 * reportShareStat act only for values 1 to 5.
	 */
	private int platform = 0;
	boolean nightTheme = WXAvailability.getInstance().isSupported();
	/**
	 * Both receivers exist from construction but are registered only by init, after the share data
	 * first loads.
	 */
	BroadcastReceiver successReceiver = new ShareSuccessReceiver(this);
	BroadcastReceiver weixinReceiver = new WeixinShareReceiver2(this);
	View popupView;
	/**
	 * When set, SharePullCallback hands it the book id on a response with code 10004 instead of
	 * showing an error toast.
	 */
	ShareTextCallback callback;

	public SharePopupMenu2(Activity activity, DataLoader requester, String bookId, boolean nightTheme){
		super(activity ,nightTheme);
		setContentLayout(R.layout.by);
		this.activity = activity;
		this.bookId = bookId;
		// A null requester falls back to a new DataLoader; a null activity ends in
		// IllegalArgumentException, after the superclass constructor has already received it.
		this.requester = requester == null ? new DataLoader() : requester;
		if(this.activity == null){
			throw new IllegalArgumentException("The activity must not be null.");
		}
	}
	
	/**
	 * Prepares the inflated popup: a white background on the container, a tint on five option
	 * icons, and the one shared clickListener on every option, on the view from findView(R.id.nr)
	 * and on the root itself.
	 */
	void bindViews(View popView) {
		popView.findViewById(R.id.cg).setBackgroundColor(Color.WHITE);
		View sina_border = popView.findViewById(R.id.ns);
		View tqq_border = popView.findViewById(R.id.nu);
		View wechat_border = popView.findViewById(R.id.nw);
		View wechat_timeline_border = popView.findViewById(R.id.ny);
		View qZone_border = popView.findViewById(R.id.o0);
		View tencent_border = popView.findViewById(R.id.o2);
		CommonUtils.tintView(sina_border.findViewById(R.id.nt));
		CommonUtils.tintView(tqq_border.findViewById(R.id.nv));
		CommonUtils.tintView(wechat_border.findViewById(R.id.nx));
		CommonUtils.tintView(wechat_timeline_border.findViewById(R.id.nz));
		CommonUtils.tintView(qZone_border.findViewById(R.id.o1));
	    
	    findView(R.id.nr).setOnClickListener(clickListener);
	    wechat_border.setOnClickListener(clickListener);
	    wechat_timeline_border.setOnClickListener(clickListener);
	    qZone_border.setOnClickListener(clickListener);
	    sina_border.setOnClickListener(clickListener);
	    tqq_border.setOnClickListener(clickListener);
	    tencent_border.setOnClickListener(clickListener);
	    popView.setOnClickListener(clickListener);
	}
	
	final void init(){

		registerReceivers();
	}
	
	private void registerReceivers(){
		// 注册分享成功广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHARE_SUCC_ACTION);
		// Share success is delivered in-process through LocalBroadcastManager, while the WeChat
		// action is registered on the activity itself so it can receive ordinary broadcasts.
		LocalBroadcastManager.getInstance(activity).registerReceiver(successReceiver, filter);
		
		// 注册微信分享成功广播
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("wei_xin_share_code");
		activity.registerReceiver(weixinReceiver, filter2);
	}	
	
	/**
	 * Field initializers run before the constructor body, so this listener exists before bindViews
	 * attaches it.
	 */
	private View.OnClickListener clickListener = new ShareMenuClickListener(this);
	
	/**
	 * Uses the type last set by applyShareType; while platform is still 0, a share gets only the
	 * toast and the dismiss.
	 */
	final void onShareSuccess(){
		requestGift(platform);
		reportShareStat();
		ToastHelper.showShortResId(R.string.w8);
		
		dismiss();
	}
	
	private void requestGift(int platform){
		// Needs a non-empty book id and a type of 1 to 5; for example, type 3 sends the share-book
		// request for that book and platform, and GiftPullCallback handles the reply.
		if(!TextUtils.isEmpty(bookId)){
				if(platform > 0 && platform < 6){
					requester.loadAsync(RequestType.ACT, 7001, UrlBuilder.getShareBookUrl(bookId, platform), BdwxResponse.class, null, null, new GiftPullCallback(this), true);
				}
		}
	}
	
	final void showGiftDialog(int couponCount){
		// Skips a gone or finishing activity, so no dialog is opened on a window that is closing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		View contentView = View.inflate(activity, R.layout.bz, null);
		FrameLayout container = (FrameLayout) contentView.findViewById(R.id.o3);
		GiftAnimationView view = new GiftAnimationView(activity, R.drawable.wd, Color.WHITE);
		view.setCouponCount(couponCount);
		container.addView(view);
		FullScreenDialog giftDialog = new GiftDialog(this, activity, contentView);
		giftDialog.show();
		
		// Any tap on the content view, not just a button, closes the gift dialog.
		contentView.setOnClickListener(new DismissOnClickListener(this, giftDialog));
	}
	
	private void reportShareStat(){
		if(platform > 0 && platform < 6){
			StatHelper.reportStat(activity, "1", platform, bookId);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only this request code goes to the Tencent SDK; every result is also passed to the Weibo
		// SSO handler when one exists.
		if(requestCode == 10103){
			Tencent.onActivityResultData(requestCode, resultCode, data, new TencentShareListener(this));
		}
		
		SsoHandler mSsoHandler = WeiboShare.ssoHandler;
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void unregisterReceivers(){
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(successReceiver);
		// Activity.unregisterReceiver throws IllegalArgumentException for a receiver that was
		// never registered, as when init never ran; here the exception is only logged.
		try {
			activity.unregisterReceiver(weixinReceiver);
		} catch (Exception e) {
			Logger.log("xxxxxx", Log.getStackTraceString(e));
		}
		WeiboShare.ssoHandler = null;
		// Clearing the cached data makes the next startShare fetch it again.
		shareData = null;
	} 

	public void startShare() {

		if(!DownloadManager.isNetworkAvailable()){
			ToastHelper.showShortResId(R.string.fy);
			return;
		}
		
		Activity activity = this.activity;
		if(TextUtils.isEmpty(bookId)){
			ToastHelper.showShort(activity.getString(R.string.jz));
			return;
		}
		if(this.activity instanceof MainActivity){
			((MainActivity)this.activity).setShareListener(this);
		}
		// With no cached data, the waiting indicator appears and SharePullCallback shows the popup
		// later; otherwise the popup opens at once.
		if (shareData == null) {
			if(activity instanceof BaseActivity){
				((BaseActivity) activity).showWaiting(false, 0);
			}
			loadShareData(activity);
		} else {
			this.show();
		}
	}
	
	private void loadShareData(Activity activity) {
		requester.loadAsync(RequestType.ACT, 7001, UrlBuilder.getBookAuthorUrl(bookId), BdwxResponse.class, null, null, new SharePullCallback(this, activity), true);
	}
	
    @Override
    protected void onShow() {
		// popupView is assigned in SharePullCallback before fillShareData, and startShare calls
		// show only once shareData exists, so popupView is set by the time this runs.
		popupView.setVisibility(View.VISIBLE);
		Animation slideIn = slideInFromBottom();
		slideIn.setDuration(250);
		slideIn.setAnimationListener(new ShareAnimationRepeatListener(this, popupView));
		popupView.startAnimation(slideIn); 	
    }

    @Override
    protected void onHide() {
		popupView.setVisibility(View.GONE);
		Animation slideOut = slideOutToBottom();
		slideOut.setDuration(250);
		slideOut.setAnimationListener(new ShareAnimationRepeatListener(this, popupView));
		popupView.startAnimation(slideOut);
    }

    @Override
    public void show() {
        super.show();
        // Every show, including one from cached data, reports a shareBookFloatPage event with the
        // book id.
        reportPopupShown();
    }

    private void reportPopupShown() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("book_id", bookId);
        StatHelper.reportEvent(activity, 
                "shareBookFloatPage", null, map);
    }

    
	final void doShare(final ShareData shareData, final int type){
		// The description holds the icon address that fillShareData copied from the bean; when it
		// is empty, doShare does nothing and no share starts.
		final String url = shareData.getDescription();
		if(!TextUtils.isEmpty(url)){
			if(activity != null && activity instanceof BaseActivity){
				((BaseActivity)activity).showWaiting(true, 1);
			}
			new DrawableLoader().loadDrawable(0, null, url, 0, new ShareCoverPullListener(this, shareData, type));
		}
	}
	
   /**
    * Returns whether the network is up, and shows the no-network toast through the application
    * context when it is not.
    */
   final boolean checkNetwork(){
	   boolean networkAvailable;
		if(!(networkAvailable = DownloadManager.isNetworkAvailable())){
			ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.fy));
		}
		return networkAvailable;
	}

	/**
	 * Builds a fresh ShareData from the server bean: description and picture url both take the
	 * icon, and url takes the author field.
	 */
	public void fillShareData(ShareDataBean bean) {
		shareData = new ShareData();
		shareData.setWithImage(true);
        shareData.setTitle(bean.getTitle());
        shareData.setText(bean.getDesc());
        shareData.setDescription(bean.getIcon());
        shareData.setSuffix(bean.getUrl());
        shareData.setPictureUrl(bean.getIcon());
        shareData.setUrl(bean.getAuthor());
        shareData.setParams(bean.getPlatContents());
        
        String suffix = shareData.getSuffix();
        // Prepares the suffix for a share_platform value: a bare link such as page becomes
        // page?share_platform=, while page?id=1 becomes page?id=1&share_platform=.
        if(suffix.contains("?")){
        	suffix += "&share_platform=";
        } else {
        	suffix += "?share_platform=";
        }
        shareData.setSuffix(suffix);
	}
	
	/**
	 * Stores type as platform, which later gates the gift request and statistics, and passes the
	 * suffix, the name share_platform and the type as text to CommonUtils.replaceUrlParam, keeping
	 * what it returns; for example, type 3 passes "3".
	 */
	public void applyShareType(ShareData shareData, int type) {
		platform = type;
		shareData.setSuffix(CommonUtils.replaceUrlParam(shareData.getSuffix(), "share_platform", "" + type));
		// Types 1 to 5 take their text from parameters p1 to p5 of the share data; any other type
		// keeps the current text.
		switch (platform) {
			case 1:
				shareData.setText(shareData.resolveParam("p1"));
				break;
			case 2:
				shareData.setText(shareData.resolveParam("p2"));
				break;
			case 3:
				shareData.setText(shareData.resolveParam("p3"));
				break;
			case 4:
				shareData.setText(shareData.resolveParam("p4"));
				break;
			case 5:
				shareData.setText(shareData.resolveParam("p5"));
				break;
		}
	}
	
	@Override
	public void onDismiss(Dismissable popupMenu) {
		// Only a MainActivity host clears its share listener and unregisters the receivers here.
		if(activity instanceof MainActivity){
			((MainActivity)activity).setShareListener(null);
			unregisterReceivers();
		}
	}
	
	public void setCallback(ShareTextCallback callback){
		this.callback = callback;
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}
}
