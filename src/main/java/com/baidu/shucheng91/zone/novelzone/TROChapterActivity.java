/*
 * Directory activity variant whose hideWaiting is delayed: it posts hideRunnable 20 ms later on
 * its own handler. Either showWaiting overload removes that post, so a wait shown again within 20
 * ms stays up. Closing goes through finishBySuper, and the logging hooks are empty.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

/**
 * Directory variant without back sliding and with no open transition. Its reset, jump and open-directory
 * hooks do nothing.
 */
public class TROChapterActivity extends ROChapterActivity {

	private Handler handler = new Handler();

	Runnable hideRunnable = new ReloadChapterTask(this);

	// Lets the delayed task run the base hideWaiting implementation
	static void hideWaitingBySuper(TROChapterActivity activity) {
		activity.superHideWaiting();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingEnabled(false);
		overridePendingTransition(0, 0);
		setPanelMode(0);
		// The missing extra defaults to false, so auto turn is scheduled only when the intent sets
		// show_Content_Menu and isCMLSite is false for siteId.
		if (!ObleTecCompat.isCMLSite(this.siteId) && getIntent().getBooleanExtra("show_Content_Menu", false)) {
			scheduleAutoTurn(15000L);
		}
	}

	@Override
	protected int getThemeStyle(boolean isNoneThemeStyleNeeded) {
		return isNoneThemeStyleNeeded ? R.style.go : R.style.gp;
		
	}

	@Override
	protected void logPageStart() {

	}

	@Override
	protected void logBookInfo(String bookId, String bookName) {

	}

	@Override
	public void logDirectoryEvent(String type) {

	}

	@Override
	public void showWaiting(boolean cancelable, int resId) {
		super.showWaiting(cancelable, resId);
		handler.removeCallbacks(hideRunnable);
	}

	@Override
	public void showWaiting(Runnable onCancelListener) {
		super.showWaiting(onCancelListener);
		handler.removeCallbacks(hideRunnable);

	}

	@Override
	public void hideWaiting() {
		handler.postDelayed(hideRunnable, 20L);
	}

	@Override
	public boolean isBackSlideAllowed() {
		return false;
	}

	@Override
	protected boolean isFullScreenStyle() {
		return false;
	}

	@Override
	public boolean skipsPreviousWindow() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10040 is passed on as this activity's result; other results leave it
		// unchanged.
		if (requestCode == 10040) {
			setResult(10040);
		}
	}

	@Override
	public void finish() {
		// Every close, including those from ChapterMessageHandler, runs through finishBySuper.
		finishBySuper();
	}

	private void superHideWaiting() {
		super.hideWaiting();
	}

}
