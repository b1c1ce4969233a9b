/*
 * Shows an editor where the user writes text to share on one platform. onCreate reads a ShareData
 * from the intent extra "shareData", or makes a blank one when that extra is absent. From its
 * source name it derives the title, maxLength and whether a limit applies, then builds the views.
 * With the limit on, ShareTextWatcher and message 1095 to ShareActivityHandler keep countView at
 * maxLength minus the typed length. getInputText returns the text to send, or null after a toast.
 * editText, countView, maxLength and handler are package-visible so the helper listener and
 * handler classes can reach them.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.nd.android.pandareader.dudu.R;

public class ShareActivity extends BaseActivity {
	
	EditText editText;
	
	private String title;
	private boolean withImage;
	String platform;
	/**
	 * Only "weixin" and "weixinCircle" switch the limit off. Any other source, including null,
	 * keeps it on, but maxLength then stays 0, so getInputText skips the length check.
	 */
	private boolean limitEnabled = true; // 是否限制输入字数
	public int maxLength; // 最多输入字数
	ShareData shareData; // 分享的内容组织
	private String content; // 预填写的分享内容
	TextView countView; // 输入字数显示控件
	
	private TextWatcher textWatcher = new ShareTextWatcher(this);
	
	Handler handler = new ShareActivityHandler(this);
	private View.OnClickListener clickListener = new ShareActivityClickListener(this);

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f3);
		
		// initViews reads title, content and limitEnabled, so the data must be loaded first.
		loadShareData();
		
		initViews();
	}
	
	private void loadShareData() {
		// getSerializableExtra yields null when the extra is missing. The blank ShareData keeps
		// the getter calls below from failing.
		shareData = (ShareData)getIntent().getSerializableExtra("shareData");
		if (shareData == null) {
			shareData = new ShareData();
		}
		platform = shareData.getSourceName();
		content = shareData.getText();
		withImage = shareData.isWithImage();
		
		String sourceDescription = null;
		// Comparing from the constant side tolerates a null source name. An unmatched source
		// leaves sourceDescription null, and that null is passed to the title format unchanged.
		if ("sina".equals(platform)) {
			sourceDescription = getString(R.string.w5);
			maxLength = 140;
		} else if ("weixin".equals(platform)) {
			sourceDescription = getString(R.string.w_);
			limitEnabled = false;
		} else if ("weixinCircle".equals(platform)) {
			sourceDescription = getString(R.string.wa);
			limitEnabled = false;
		}
		title = getString(R.string.vz, sourceDescription);
	}
	
	private void initViews() {
		TextView textView = (TextView)findViewById(R.id.qu);
		textView.setText(title);
		
		View backView = findViewById(R.id.qs);
		backView.setBackgroundResource(R.drawable.ce);
		backView.setOnClickListener(clickListener);
		
		TextView rightView = (TextView)findViewById(R.id.e9);
		rightView.setBackgroundResource(R.drawable.cf);
		rightView.setText(R.string.qa);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(clickListener);
		
		countView = (TextView)findViewById(R.id.a1l);
		countView.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);
		
		editText = (EditText)findViewById(R.id.cj);
		
		editText.setText(content);
		// The watcher is attached only when the limit applies, so with the limit off the counter
		// is never refreshed.
		if (limitEnabled) {
			editText.addTextChangedListener(textWatcher);
		}
		
		// 默认将光标移至文本末尾
		if (editText.getText() != null) {
			// Selecting at the text length puts the cursor after the last character.
			Selection.setSelection(editText.getText(), editText.getText().length());
		}
		
		// Posts the first count so the counter is right before any typing. For example, maxLength
		// 140 with 20 preset characters shows 120.
		handler.sendEmptyMessage(1095);
	}
	
	/**
	 * Returns null after a toast when the text is empty or longer than a nonzero maxLength. Returns null
	 * with no toast before editText exists.
	 */
	final String getInputText() {
		String text = null;
		if (editText != null) {
			CharSequence tmpText = editText.getText();
			if (!TextUtils.isEmpty(tmpText)) {
				text = tmpText.toString();
			}

			if (TextUtils.isEmpty(text)) {
				ToastHelper.showShort(getString(R.string.vv));
				return null;
			}

			// 微博需要对输入字数进行限制
			if (limitEnabled && maxLength > 0 && text.length() > maxLength) {
				// Reached, for example, with "sina", maxLength 140 and 150 characters, since 150 >
				// 140. With the limit off or maxLength 0, text of any length passes.
				ToastHelper.showTextToast(getString(R.string.qb, maxLength).toString(), Gravity.CENTER_VERTICAL, 0);
				return null;
			}
		}
		return text;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (canClickBack()) {
				finish();
			}
		}
		// Returns false in every case, so the key event is never reported as consumed. finish runs
		// only on the first, non-repeated press and only when canClickBack allows it.
		return false;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * ("a", "b") gives "a b", while ("a", "") or ("a", null) gives "a". A null part1 is
	 * concatenated as "null".
	 */
	final String joinWithSpace(String part1, String part2) {
		if (TextUtils.isEmpty(part2)) {
			return part1;
		}
		return part1 + " " + part2;
	}
}
