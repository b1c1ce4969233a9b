/*
 * Font-selection screen that shows a paged font list, applies a chosen font, starts font downloads
 * and purchases, and imports fonts through file transfer. Helper classes read and write its
 * package-private fields directly. ActivityHandler on the main looper applies UI updates, while
 * loads and unpacking run on TaskExecutor. The download service is bound in onResume and unbound
 * in onPause; once bound, its connection registers downloadListener.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceInterface;
import com.baidu.shucheng91.download.DownloadServiceConnection;
import com.baidu.shucheng91.download.IDownloadCallback;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentFlowHandler;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.login.UserSession;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TypefaceActivity extends BaseActivity {
	ArrayList<TypefaceEntity> entities;
	TypefaceAdapter adapter;
	ListView listView;
	boolean loading = false;
	long lastLoadTime;
	/**
	 * Entities requested per load; it starts at 10 and moves in steps of 10 as the list pages or a
	 * page comes back short.
	 */
	int loadLimit;
	int scrollState;

	/**
	 * When set, the next load publishes through RefreshListRunnable instead of 1096 and then
	 * clears it.
	 */
	boolean reloadPending;
	private boolean bound;
	String directory;
	/**
	 * Set by DownloadServiceCallback on bind; while it is null, loads skip restarting queued
	 * downloads.
	 */
	DownloadServiceInterface downloadService = null;
	ArrayList<DownloadData> downloadingList;
	int count;
	PaymentFlowHandler downloadTask;
	/**
	 * 7040 after a login return; LoadEntitiesRunnable resets it to 0.
	 */
	int pendingAction;
	private DownloadServiceConnection serviceCallback;
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this); 
    /**
     * Bound to the main looper, so messages sent from worker threads run on the UI thread.
     */
    Handler handler = new ActivityHandler(this, Looper.getMainLooper());
    IDownloadCallback downloadListener = new DownloadProgressListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	@Override
	public ActivityType getActivityType() {
		return ActivityType.typeface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android rule is that window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fg);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);

        initData();
        initViews();
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.b1, R.anim.a1);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.a1, R.anim.b2);
	}

	private void initData() {
		directory = getString(R.string.jh) + File.separator;
		loadLimit = 0;
		loadLimit += 10;
		reloadPending = false;
		TypefaceManager.clearCache();
		// The first 10 entities load synchronously from a cleared cache, so the adapter has data
		// before the list view attaches.
		entities = TypefaceManager.loadEntities(loadLimit, false);
		adapter = new TypefaceAdapter(this, this);
		adapter.setMaxCount(loadLimit);
		adapter.setEntities(entities);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.e0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);

		// A short first page, for example 4 of 10, triggers a background 1000 load.
		if (entities.size() < loadLimit) {
			handler.sendEmptyMessage(1000);
		}

		findViewById(R.id.pg).setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new connection is made on each resume and kept in serviceCallback, so onPause unbinds
		// that same one.
		serviceCallback = new DownloadServiceCallback(this);
		bound = ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, serviceCallback, 
		        Context.BIND_AUTO_CREATE, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.bound) {
		    // The last argument is true only when BookStore reports no download in progress.
		    ServiceHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, this.serviceCallback, 
		            !BookStore.isDownloading());
		}
	}

	@Override
	protected void onDestroy() {
        TypefaceManager.clearCache();
		entities.clear();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 999:
			// 999 is the request code from ItemClickListener's file transfer.
			postDelayed(new RefreshRunnable(this), 10L);
			break;
		case 7040:
			// A user who is still logged out only loses the waiting indicator; otherwise 7040 is
			// recorded and the first page reloads, so LoadEntitiesRunnable can resume the download
			// task.
			if (!UserSession.isLoggedIn()) {
				hideWaiting();
				return;
			}
			this.pendingAction = 7040;
			reloadFirstPage();
			break;
		}

	}

	/**
	 * Primes a cleared cache with a page of 10 before posting 1000; loadLimit is left unchanged.
	 */
	final void reloadFirstPage() {
		TypefaceManager.clearCache();
		TypefaceManager.loadEntities(10, false);
		handler.sendEmptyMessage(1000);
	}

	/**
	 * Keeps only entries with tag 2, asks TypefaceManager for 10 entities, drops any whose
	 * typeface fails to load, and inserts the rest at index 0. For example, 3 loaded with one
	 * failing puts 2 at the front.
	 */
	final void appendEntities() {
		removeUnavailable();
		List<TypefaceEntity> typefaceEntities = TypefaceManager.loadEntities(10, false);
		if (typefaceEntities != null && typefaceEntities.size() > 0) {
			for (int i = 0; i < typefaceEntities.size(); i++) {
				try {
					TypefaceManager.loadTypeface(typefaceEntities.get(i).getSource());
				} catch (TypefaceLoadException e) {
					e.printStackTrace();
					// Stepping i back rechecks the element that shifted into slot i.
					typefaceEntities.remove(i);
					i--;
				}
			}
		}
		entities.addAll(0, typefaceEntities);
		adapter.setEntities(entities);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes every entity whose tag is not 2, stepping back after each removal so shifted
	 * elements are still checked.
	 */
	private void removeUnavailable() {
		if (entities == null) {
			return;
		}
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).getTypefaceTag() != 2) {
				entities.remove(i);
				i--;
			}
		}
	}

	public void unzipDownload(DownloadData data) {
		TaskExecutor.execute(new UnpackRunnable(this, data));
	}

    final void onPaymentResult(PaymentEntity paymentEntity, boolean success) {
		hideWaiting();
		// After a successful payment for a font not on disk, download states are refreshed for
		// loadLimit entries and delivered through EntityListCallback; failures are only logged.
		if (success && !TypefaceManager.hasLocalFont(paymentEntity.getSource())) {
			try {
				handler.sendEmptyMessage(1300);
				TypefaceManager.refreshDownloadStates(null, loadLimit, new EntityListCallback(this));
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}

	void startDownload(TypefaceEntity entity) {
		// The task is kept in downloadTask so LoadEntitiesRunnable can call postLogin on it; its
		// files go under directory.
		downloadTask = new EntityDownloadTask(this, this, entity, Looper.getMainLooper());
		downloadTask.setDestineRelativeDirectory(directory);
		downloadTask.start();
	}
}
