/*
 * Shows a non-cancelable, untitled dialog with a 0–100 progress bar, a message formatted from the
 * progress value, and one button whose clicks go to the listener passed in.
 */
package com.baidu.shucheng91.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

public class ProgressDialog2 extends Dialog {
	
	private Button actionButton;
	private ProgressBar progressBar;
	private TextView messageView;
	private View.OnClickListener clickListener;
	
	public ProgressDialog2(Context context,View.OnClickListener clickListener) {
		super(context);
		this.clickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ev);
		actionButton = (Button)findViewById(R.id.a1_);
		actionButton.setOnClickListener(clickListener);
		progressBar = (ProgressBar)findViewById(R.id.a19);
		progressBar.setMax(100);
		messageView = (TextView)findViewById(R.id.g0);

		setCancelable(false);
	}
	
	/**
	 * Views are bound only in onCreate, so this method and the other accessors need the dialog to
	 * be created first.
	 */
	public void setProgressText(int progress){
		messageView.setText(ApplicationInit.appContext.getString(R.string.sq,progress));
		progressBar.setProgress(progress);
	}
	
	public int getProgress(){
		return progressBar.getProgress();
	}

	/**
	 * Changes clickability only and leaves the button's enabled state unchanged.
	 */
	public void setActionEnabled(boolean enabled) {
		actionButton.setClickable(enabled);
	}
}
