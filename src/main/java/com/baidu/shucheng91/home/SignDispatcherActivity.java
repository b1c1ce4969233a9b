/*
 * Opens when the sign-in notification is tapped, on both create and each new intent. It first
 * records at most once that it came from the notification. If popActivityAt(0) returns null it
 * launches MainActivity with that fact and finishes; otherwise it starts a login on the returned
 * activity with a SignLoginCallback.
 */
package com.baidu.shucheng91.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareaderlib.util.Logger;

public class SignDispatcherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		Logger.e("$$$$$$$$$$");
		// The open counts as from the notification only when the extra is true and AtomicFlag is
		// not yet set. Setting the flag next makes a repeat delivery count as a normal open until
		// SignNotificationReceiver clears it.
		boolean fromNotify = intent != null && intent.getBooleanExtra("from_notify", false) && !AtomicFlag.getInstance().isSet();
		if (fromNotify) {
			AtomicFlag.getInstance().compareAndSetFlag(false, true);
		}
		BaseActivity topActivity = com.baidu.shucheng91.common.ActivityStackManager.getInstance().popActivityAt(0);
		if (topActivity == null) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setComponent(new ComponentName(getPackageName(), MainActivity.class.getName()));
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// push_sign tells MainActivity whether this open came from the notification, and
			// from_dispatcher marks the route.
			mainIntent.putExtra("push_sign", fromNotify);
			mainIntent.putExtra("from_dispatcher", true);
			startActivity(mainIntent);
			finish();
		} else {
			LoginManager.getInstance().login(topActivity, new SignLoginCallback(this));
		}
	}
}
