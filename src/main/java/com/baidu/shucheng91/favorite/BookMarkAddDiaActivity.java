/*
 * Shows a dialog-style screen whose EditText is prefilled from the "defaultSummary" intent extra,
 * with a confirm and a cancel button whose listeners receive this activity. Each time it starts it
 * posts a delayed message to its own handler, and its enter and exit transitions are switched off.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareader.dudu.R;

/**
 * 
 * 添加书签命名对话框
 * 
 */
public class BookMarkAddDiaActivity extends BaseActivity {

	private Handler handler = new BookMarkAddHandler(this);

	View.OnClickListener confirmListener = new SaveSummaryClickListener(this);
	View.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as);
		Bundle bundle = getIntent().getExtras();
		EditText summary = (EditText) findViewById(R.id.i7);
		setTitle(R.string.a7);

		Button btn = (Button) findViewById(R.id.i8);
		btn.setText(R.string.fj);
		btn = (Button) findViewById(R.id.i9);
		btn.setText(R.string.e3);
		btn = (Button) findViewById(R.id.i8);
		btn.setOnClickListener(confirmListener);
		btn = (Button) findViewById(R.id.i9);
		btn.setOnClickListener(cancelListener);

		// The intent must carry extras, because getExtras() returns null when there are none and
		// this line would then throw.
		summary.setText(bundle.getString("defaultSummary"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Message code 1000 is posted 200 ms after every onStart, so it is posted again each time
		// the screen returns to the foreground.
		handler.sendEmptyMessageDelayed(1000, 200);
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

}
