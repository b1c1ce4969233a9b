/*
 * Full-screen activity with no title that shows one dialog, chosen by the "dialogId" intent extra.
 * Ids 1 and 2 show the "message" extra, split at "<br/>" into centred HTML lines. Id 3 shows a
 * tappable image that closes with RESULT_OK. The buttons, the image and the back key each dismiss
 * the dialog and finish the activity. dialog and dialogId are package-visible so those listeners
 * can reach them.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ShowResultActivity extends Activity {

	private String message;

	/**
	 * -1 means no dialog was requested. BackKeyListener passes this value to removeDialog.
	 */
	int dialogId = -1;
	CommonDialog dialog;
	private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		readIntentExtras();
		// finish only schedules the close, so showDialog below still runs with the negative id.
		if (dialogId < 0){
			finish();
		}
		showDialog(dialogId);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		dialogId = intent.getIntExtra("dialogId", -1);
		message = intent.getStringExtra("message");
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// The dialog is built on the first showDialog for an id. Any id other than 1, 2 or 3
		// returns the current dialog field, which is null if nothing was built.
		switch (dialogId) {
		case 1:
			dialog = new DialogBuilder(this).setTitle(R.string.g1)
					.setPositiveButton(R.string.m6, new ConfirmDismissListener(this)).build();
			dialog.setDialogCancelable(true);
			dialog.setContentView(buildMessageView(splitMessage()), 0, 0, 0, 0);
			dialog.setOnKeyListener(keyListener);
			break;
		case 2:
			// Same as id 1, but with another title, and the button is negative.
			dialog = new DialogBuilder(this).setTitle(R.string.a0)
					.setNegativeButton(R.string.m6, new AlertDismissListener(this)).build();
			dialog.setDialogCancelable(true);
			dialog.setContentView(buildMessageView(splitMessage()), 0, 0, 0, 0);
			dialog.setOnKeyListener(keyListener);
			break;
		case 3:
			// There is no message here; the body is an image.
			dialog = new DialogBuilder(this).setTitle(R.string.pb)
					.setPositiveButton(R.string.e3, new WaitDismissListener(this)).build();
			dialog.setDialogCancelable(true);
			dialog.setContentView(buildImageView(), 0, 0, 0, 0);
			dialog.setOnKeyListener(keyListener);
			break;
		}
		return dialog;
	}

	/**
	 * Returns null for a null or empty message, which leaves the message view without lines. For
	 * example, "a<br/>b" gives ["a", "b"]. Empty pieces at the start or in the middle still become
	 * lines, while split drops trailing ones.
	 */
	private String[] splitMessage() {
		String[] messages = null;
		if (!TextUtils.isEmpty(message)) {
			messages = message.split("<br/>");
		}
		return messages;
	}

	private View buildMessageView(String[] messages) {
		// 7dp rounded to pixels, used both for line spacing and for margins.
		final int spacing = CommonUtils.dpToPxRounded(7);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		llParams.gravity = Gravity.CENTER;
		ll.setLayoutParams(llParams);
		ll.setBackgroundColor(getResources().getColor(2131493026));
		if (messages != null) {
			for (int i = 0; i < messages.length; i++) {
				TextView item = new TextView(this);
				item.setText(Html.fromHtml(messages[i]));
				item.setTextColor(getResources().getColor(R.color.ag));
				item.setBackgroundColor(getResources().getColor(2131493026));
				item.setTextSize(16);
				item.setLineSpacing(spacing, 1f);

				// Every line gets side margins of twice spacing; only the first line gets a top
				// margin and only the last a bottom one.
				LinearLayout.LayoutParams lytPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lytPars.gravity = Gravity.CENTER_HORIZONTAL;
				// With a single message, index 0 is both the first and the last line, so it gets
				// both the top and the bottom margin.
				if (i == 0) {
					lytPars.topMargin = spacing;
				}
				lytPars.leftMargin = spacing * 2;
				lytPars.rightMargin = spacing * 2;
				if (i == messages.length - 1) {
					lytPars.bottomMargin = spacing;
				}
				ll.addView(item, lytPars);
			}
		}
		return ll;
	}

	private View buildImageView() {
		// 15dp above and below the image.
		final int imgMargin = CommonUtils.dpToPxRounded(15);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.CENTER;
		root.setLayoutParams(rootParams);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.fv);
		// The only path in this activity that sets a result.
		imageView.setOnClickListener(new CloseResultListener(this));
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		imgLayoutParams.topMargin = imgMargin;
		imgLayoutParams.bottomMargin = imgMargin;
		root.addView(imageView, imgLayoutParams);

		return root;
	}

	@Override
	protected void onDestroy() {
		// Cancels a dialog that is still attached, so it does not outlive the activity.
		if (dialog != null){
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}

}
