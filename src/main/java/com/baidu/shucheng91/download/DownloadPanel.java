/*
 * Shows a dialog-style activity with a 0–1000 progress bar for the DownloadData passed in the
 * intent. It binds to DownloadManagerService in onResume and unbinds in onPause. Once bound,
 * PanelConnectionCallback registers PanelDownloadListener and adds the task. The listener moves
 * the bar and closes the panel, and PanelClickListener closes the panel or cancels the task.
 */
package com.baidu.shucheng91.download;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ServiceHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;

public class DownloadPanel extends BaseActivity {

	DownloadData downloadData;

	ProgressBar progressBar;

	TextView progressText;

	boolean fromPush = false;

	private View.OnClickListener clickListener;

	private ServiceConnection serviceConnection;

	private boolean bound;

	DownloadClientStub downloadListener;

	DownloadServiceInterface downloadService;

	public DownloadPanel() {
		downloadData = null;
		fromPush = false;
		downloadService = null;
		clickListener = new PanelClickListener(this);
		serviceConnection = new PanelConnectionCallback(this);
		downloadListener = new PanelDownloadListener(this);
	}

	@Override
	public ActivityType getActivityType() {
		return ActivityType.download_panel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.c4);

		int screenWidth = CommonUtils.getScreenWidth(this);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The window is 85% of the screen width; on a 1080-pixel-wide screen that is 918 pixels.
		attributes.width = (int) (screenWidth * 0.85F);
		getWindow().setAttributes(attributes);

		fromPush = getIntent().getBooleanExtra("is_down_push_app", false);
		// This can be null when the extra is missing; PanelDownloadListener checks for that case.
		downloadData = getIntent().getParcelableExtra("download_data");

		progressBar = (ProgressBar) findViewById(R.id.ox);
		// A maximum of 1000 matches the per-mille progress values from the service, and the label
		// shows tenths of a percent.
		progressBar.setMax(1000);
		progressBar.setProgress(0);

		progressText = (TextView) findViewById(R.id.ow);

		View tabCancel = findViewById(R.id.oz);
		tabCancel.setOnClickListener(clickListener);

		View btnStop = findViewById(R.id.oy);
		btnStop.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binding in onResume and unbinding in onPause keeps the panel connected only while it is
		// in the foreground, and each resume adds the task again through PanelConnectionCallback.
		bindDownloadService();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unbindDownloadService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void bindDownloadService() {
		// bound prevents a second bind request until unbindDownloadService has run.
		if (!bound) {
			ServiceHelper.getInstance().bindService(getApplicationContext(),
					DownloadManagerService.class,
					null, serviceConnection,
					BIND_AUTO_CREATE,
					true);
			bound = true;
		}
	}

	private void unbindDownloadService() {
		if (bound) {
			ServiceHelper.getInstance().unbindService(getApplication(),
					DownloadManagerService.class,
					serviceConnection,
					!BookStore.hasActiveTasks());
			bound = false;
		}
	}
}
