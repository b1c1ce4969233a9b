/*
 * Shows one tip at a time, using the static flag and text held in SharePopupMenu. showTip acts
 * only when hasMessage is set and no dialog is current. It clears the flag, opens over the
 * activity returned by ActivityStackManager.popActivity, and falls back to string w6 when no text
 * is stored. current stays set until TroChapterDismissListener clears it on dismiss. onStop clears
 * the stored flag and text.
 */
package com.baidu.shucheng91.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng91.common.ActivityStackManager;
import com.nd.android.pandareader.dudu.R;

/**
 * 提示对话框
 */
@SuppressLint("Instantiatable")
public class ShareTipDialog extends Dialog {

	private TextView messageView; // 提示内容
	private Button confirmButton; // 确认按钮
	
	static ShareTipDialog current;

	/**
	 * 显示提示信息
	 */
	public static void showTip() {
		if (SharePopupMenu.hasMessage && current == null) {
			SharePopupMenu.hasMessage = false;
			Activity activity = ActivityStackManager.getInstance().popActivity();
			current = new ShareTipDialog(activity, R.style.gr);
			String message = SharePopupMenu.message;
			if (message == null) {
				message = activity.getString(R.string.w6);
			}
			// show comes before setMessage because onCreate, which binds messageView, runs during
			// the first show. Setting the message earlier would be dropped by the null check.
			current.show();
			current.setMessage(message);
			current.setOnDismissListener(new TroChapterDismissListener());
		}
	}
	
	@SuppressLint("Instantiatable")
	public ShareTipDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f7);

		messageView = (TextView)findViewById(R.id.g4);
		confirmButton = (Button)findViewById(R.id.a2k);
		confirmButton.setOnClickListener(new ShareTipDismissListener(this));
		
		setCanceledOnTouchOutside(true);
	}
	
	public void setMessage(String message) {
		if (message != null && messageView != null && message != null) {
			messageView.setText(message);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		SharePopupMenu.hasMessage = false;
		SharePopupMenu.message = null;
	}
}
