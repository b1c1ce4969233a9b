/*
 * Shows a purchase dialog with its own layout and reports its visibility to ObleTecCompat. show
 * and dismiss set and clear the pay-show flag after the base call. setInvisible only hides the
 * window, so the flag stays true. Unlike the bind dialog, the back role goes to an image view with
 * a tinted icon, and the text back view is hidden.
 */
package com.brivirix.compat.obletec.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import obletec.subscribe.PurchaseDialog;
import obletec.widget.ProgressWebView;

import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

public class ObleTecPurchaseDialog extends PurchaseDialog {
	
	private ImageView mIvCommonBack;
	private TextView mBackView;
	private TextView mTitleView;
	private TextView mCloseView;
	private ProgressWebView mWebView;
	
	public ObleTecPurchaseDialog(Context context, 
			String url, String chapterId, String path) {
		super(context, url, chapterId, path);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		setContentView(R.layout.b9);
		initTopBar();
		initContent();
	}

	private void initTopBar() {
		mTitleView = (TextView) this.findViewById(R.id.qu);
		mTitleView.setVisibility(View.VISIBLE);
		
		mBackView = (TextView) this.findViewById(R.id.qs);
		mBackView.setText("");
		// The text back view stays hidden; the image view below takes its place and is what
		// getBackView returns.
		mBackView.setVisibility(View.GONE);
		
		mIvCommonBack = (ImageView) this.findViewById(R.id.qr);
		mIvCommonBack.setImageDrawable(CommonUtils.getTintedDrawable(R.drawable.oj));
		mIvCommonBack.setVisibility(View.VISIBLE);
		ViewUtils.addDrawnFlag(mBackView);
		
		mCloseView = (TextView) this.findViewById(R.id.e9);
		// The close icon is a tinted drawable set as the view's background.
		mCloseView.setBackgroundDrawable(CommonUtils.getTintedDrawable(R.drawable.of));
		mCloseView.setText("");
		mCloseView.setVisibility(View.VISIBLE);
		ViewUtils.addDrawnFlag(mCloseView);
	}

	private void initContent() {
		mWebView = (ProgressWebView) this.findViewById(R.id.kj);
	}

	@Override
	protected View getBackView() {
		return mIvCommonBack;
	}

	@Override
	protected TextView getTitleView() {
		return mTitleView;
	}

	@Override
	protected View getCloseView() {
		return mCloseView;
	}

	@Override
	protected ProgressWebView getWebView() {
		return mWebView;
	}
	
	@Override
	public void show() {
		super.show();
		ObleTecCompat.setObleTecPayShow(true);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		ObleTecCompat.setObleTecPayShow(false);
	}
	
	/**
	 * 将订购界面的窗口设为不可见
	 */
	public void setInvisible() {
		// Hides the decor view without dismissing, so the dialog stays showing and the flag set in
		// show is not cleared; if there is no window or decor view, nothing changes.
		Window window = getWindow();
		if (window != null) {
			View decorView = window.getDecorView();
			if (decorView != null) {
				decorView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
