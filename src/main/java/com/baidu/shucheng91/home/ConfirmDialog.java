/*
 * Shows an untitled confirmation dialog from the el layout, whose two views pass their clicks to
 * the positive and negative listeners given to the constructor.
 */
package com.baidu.shucheng91.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.nd.android.pandareader.dudu.R;

public class ConfirmDialog extends Dialog {

	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	public ConfirmDialog(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
		super(context);
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.el);
		findViewById(R.id.a0p).setOnClickListener(positiveListener);
		findViewById(R.id.a0q).setOnClickListener(negativeListener);
		// With cancelling off, the user cannot close it with back, and the dialog never dismisses
		// itself on click, so the listeners have to close it.
		this.setCancelable(false);
	}

}
