/*
 * Settings screen for the Weibo account. It builds a title bar with a back view, then an icon, a
 * user name and a button whose look depends on whether the stored token's session is valid. Clicks
 * go to ShareSetLoginClickListener. onLoginSuccess posts message 1 (logged-in icon and button
 * text) and resetResults posts 0 (stored user name) to ShareSetHandler, which updates the views on
 * the thread that built it. The views and accessToken are package-visible for these helpers.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.nd.android.pandareader.dudu.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class ShareSetActivity extends SlidingBackActivity {

	private TextView backView; // 返回
	private TextView titleView; // 标题
	ImageView statusIcon; // 用户登入状态图标
	TextView accountView; // 用户名称
	Button actionButton; // 登入/登出按钮
	
	Oauth2AccessToken accessToken; // 用户授权信息
	private Handler handler = new ShareSetHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.f6);

		onFileOperationFinished();
		
		initAccount();
	}

	/**
	 * 分享设置初始化
	 */
	private void onFileOperationFinished() {
		titleView = (TextView)findViewById(R.id.qu);
		titleView.setText(R.string.w4);

		backView = (TextView)findViewById(R.id.qs);
		backView.setBackgroundResource(R.drawable.ce);
		backView.setOnClickListener(new ShareSetFinishClickListener(this));
	}
	
	/**
	 * 新浪微博用户初始化
	 */
	private void initAccount() {
		if (accessToken == null) {
			// isSessionValid is called below without a null check, so loadToken is relied on to
			// return a token object.
			accessToken = WeiboTokenStore.loadToken(this);
		}
	
		statusIcon = (ImageView)findViewById(R.id.a2d);
		accountView = (TextView)findViewById(R.id.a2e);
		actionButton = (Button)findViewById(R.id.a2f);
		actionButton.setOnClickListener(new ShareSetLoginClickListener(this));

		// A valid session shows the stored user name. Otherwise the name is emptied and hidden,
		// and the button takes the login text.
		if (accessToken.isSessionValid()) {
			statusIcon.setImageResource(R.drawable.ke);
			accountView.setText(WeiboTokenStore.loadUserName(this));
			accountView.setVisibility(View.VISIBLE);
			actionButton.setText(getString(R.string.zv));
		} else {
			statusIcon.setImageResource(R.drawable.kf);
			accountView.setText("");
			accountView.setVisibility(View.GONE);
			actionButton.setText(getString(R.string.c1));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to the static ssoHandler so a Weibo SSO login can deliver its
		// authorization callback.
		if (WeiboShare.ssoHandler != null) {
			WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void onLoginSuccess() {
		// Going through the handler lets callers on any thread trigger these view updates.
		handler.sendEmptyMessage(1);
	}
	
	public void resetResults() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (canClickBack()) {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Hides the indicator opened by ShareSetLoginClickListener before returning false, so it does
	 * not stay up after the offline toast.
	 */
	final boolean checkNetwork() {
		if (!DownloadManager.isNetworkAvailable()) {
			ToastHelper.showShort(getString(R.string.fy));
			hideWaiting();
			return false;
		}
		return true;
	}
}
