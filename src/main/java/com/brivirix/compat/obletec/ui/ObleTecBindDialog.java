/*
 * Shows a URL subscription dialog with its own layout and hands the base class the back, title,
 * close and web views it looks up. onPostCreate sets the content view before looking the views up,
 * so the four getters return null until it has run.
 */
package com.brivirix.compat.obletec.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import obletec.subscribe.UrlSubscribeDialog;
import obletec.widget.ProgressWebView;

import com.baidu.shucheng91.common.view.ViewUtils;
import com.nd.android.pandareader.dudu.R;

public class ObleTecBindDialog extends UrlSubscribeDialog {
	
	private TextView mBackView;
	private TextView mTitleView;
	private TextView mCloseView;
	private ProgressWebView mWebView;
	
	public ObleTecBindDialog(Context context, String url) {
		super(context, url);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The ids looked up by initTopBar and initContent come from layout b9, so the layout must
		// be set before those calls.
		setContentView(R.layout.b9);
		initTopBar();
		initContent();
	}

	private void initTopBar() {
		mTitleView = (TextView) this.findViewById(R.id.qu);
		mTitleView.setVisibility(View.VISIBLE);
		
		mBackView = (TextView) this.findViewById(R.id.qs);
		// The text is cleared so the back control shows only its drawable background.
		mBackView.setText("");
		mBackView.setBackgroundResource(R.drawable.ce);
		mBackView.setVisibility(View.VISIBLE);
		ViewUtils.addDrawnFlag(mBackView);
		
		mCloseView = (TextView) this.findViewById(R.id.e9);
		mCloseView.setText("");
		mCloseView.setVisibility(View.VISIBLE);
		ViewUtils.addDrawnFlag(mCloseView);
	}

	private void initContent() {
		mWebView = (ProgressWebView) this.findViewById(R.id.kj);
	}

	@Override
	protected View getBackView() {
		return mBackView;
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
}
