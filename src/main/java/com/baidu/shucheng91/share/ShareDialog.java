/*
 * A Dialog with the caller's theme that sets layout f7 at construction; ShareTipDialog uses the
 * same layout.
 */
package com.baidu.shucheng91.share;

import android.app.Dialog;
import android.content.Context;

import com.nd.android.pandareader.dudu.R;

public class ShareDialog extends Dialog {
	
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.f7);
	}

	
}
