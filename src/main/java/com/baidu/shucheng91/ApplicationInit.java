/*
 * Sets up the application: onCreate stores the application context, package name and process name
 * in static fields, applies a default theme, and runs the rest of startup only in the main
 * process. It also handles phone calls and screen state around activity pauses and resumes.
 * onActivityResumed clears the shared TeleListener and registers it again. onActivityPaused calls
 * applyPowerSave, at once or after 500 ms, and that marks an interruption when the app is in the
 * background, the screen is off or a call rang. teleState is static shared state that
 * startTeleInterruption sets to 1 and resetTeleState sets back to 0.
 */
package com.baidu.shucheng91;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.shucheng.netresume.DownloadResumer;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.setting.power.SavePower;
import com.baidu.shucheng91.util.AppHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.push.PushChannelManager;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.startup.LibInitializer;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;
import cn.devinfo.sdk.core.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplicationInit extends MultiDexApplication {
	/**
	 * These are set in onCreate, so they are null until then, and every process of the app sets
	 * them.
	 */
	public static Context appContext;
	public static Context baseContext;
	public static String packageName;
	public static String tempString = null;
	public static boolean active = true;
	public static boolean enabled = true;
	public static String processName = null;

	AtomicInteger startCount = new AtomicInteger(0);
	AtomicInteger stopCount = new AtomicInteger(0);

	@Override
	public void onCreate() {
		super.onCreate();
		// Activity lifecycle callbacks exist only from API 14, so older devices skip registering
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerLifecycleCallbacks();
		}
		appContext = getApplicationContext();
		baseContext = getBaseContext();
		packageName = getPackageName();
		processName = AppUtils.getProcessName(appContext);
		ThemeStore.applyDefaultIfUnset(!TextUtils.isEmpty(processName));
		// Every step below runs only when this process's name equals the package name, so other
		// processes of the app skip push, storage, stats and the delayed startup message.
		if (isMainProcess()) {
			PushChannelManager.init(this);
			PushChannelManager.getChannel().start(this);
			DeviceInfo.init(this);
			com.b.a.a_2.a(this);
			DownloadResumer.scheduleRegister(this);
			NdbElement.init(appContext);
			StoragePaths.initContext(appContext);
			StoragePaths.setAppPackageName(packageName);
			StoragePaths.setAppDirName(AdaptConfig.getInstance().getPathRoot());
			StoragePaths.detectStorageRoots();
			// after the app folder is set: LoadTask makes its folders in it
			loadTask.execute();
			ToastHelper.init();
			ObleTecCompat.init(this);
			AppUtils.setStorageType(appContext, 2);
			LibInitializer.init();
			TaskExecutor.execute(new StartupTask(this));
			registerScreenReceiver();
			StatHelper.init(this);
			AppHelper.init(this);
			Handler handler = new StartupHandler(this);
			// StartupHandler gets empty message 0 about 200 ms later, after the rest of onCreate
			// has run.
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}

	/**
	 * Returns true only when the running entry with this pid has exactly the package name. A
	 * process named with a suffix after the package gets false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void registerLifecycleCallbacks() {
		registerActivityLifecycleCallbacks(new SaleLoadCallback(this));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Starts at -1; 1 means an interruption is in progress and 0 means it was reset. The field is
	 * static, so every caller shares it.
	 */
	static int teleState = -1;
	protected static TeleListener teleListener = new TeleListener();

	/**
	 * A second call while teleState is 1 returns early, so EyestrainManager.stopTimer runs once
	 * per interruption until resetTeleState.
	 */
	public void startTeleInterruption() {
		if (teleState == 1) {
			return;
		}
		teleState = 1;
		if (teleListener == null) {
			teleListener = new TeleListener();
		}
		EyestrainManager.stopTimer();
	}

	public void resetTeleState() {
		teleState = 0;
	}

	public void registerScreenReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// A failed registration is logged rather than thrown, so onCreate carries on.
			registerReceiver(screenReceiver, filter);
		} catch (Throwable e) {
			Logger.logThrowable(e);
		}
	}

	public static boolean pendingFlag = false;
	/**
	 * Created when the object is built; an AsyncTask can run only once, so execute must be called
	 * a single time.
	 */
	private AsyncTask<String, Integer, Boolean> loadTask = new LoadTask(this);

	void applyPowerSave(BaseActivity myActivity, boolean isbind) {
		if (teleListener == null) {
			teleListener = new TeleListener();
		}
		// Any one of three signs triggers an interruption: the app is not in the foreground, the
		// screen is off, or a ring was seen since the last reSet.
		if (!ActivityStackManager.isAppInForeground()
				|| CommonUtils.isScreenOffNow() || teleListener.isInterrupted()) {
			startTeleInterruption();
		}
		// Power saving is applied only for a bound activity, and only when the app has left the
		// foreground.
		if (isbind && !ActivityStackManager.isAppInForeground()) {
			SavePower.getInstance().apply(myActivity, true, false);
		}
	}

	/**
	 * A single static instance is shared, and onActivityResumed registers it for call-state
	 * events.
	 */
	public static class TeleListener extends PhoneStateListener {
		private boolean isInterrupted = false;

		public boolean isInterrupted() {
			return this.isInterrupted;
		}

		public void reSet() {
			this.isInterrupted = false;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only CALL_STATE_RINGING sets the flag. Idle and off-hook leave it unchanged, and
			// only reSet clears it.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				isInterrupted = true;
				break;
			}
		}
	}

	public void onActivityCreated(BaseActivity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(BaseActivity activity) {
	}

	public void onActivityResumed(BaseActivity activity) {
		// Clearing before registering again means only a ring after this resume counts as an
		// interruption.
		teleListener.reSet();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// A failed listen is printed and skipped, so the flag stays false.
			telephonyManager.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// && binds tighter than ||, so this resets on the main activity's first creation or
		// whenever teleState is not already 0. Example: teleState -1 on any activity becomes 0.
		if (activity.isMainActivity()
				&& activity.mainCreateCount == 1 || teleState != 0) {
			resetTeleState();
		}
	}

	public void onActivityPaused(BaseActivity activity) {
		// Before KitKat the check runs at once. From KitKat on it is posted 500 ms later, and the
		// activity is passed only through a weak reference.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			applyPowerSave(activity, activity.isbind);
		} else {
			WeakReference reference = new WeakReference<>(activity);
			Handler handler = new PowerSaveHandler(this, reference);
			handler.sendMessageDelayed(handler.obtainMessage(0, new PowerSaveMessage(this, activity.isbind)), 500L);
		}
	}

	public void onActivityStopped(BaseActivity activity) {
	}

	public void onActivitySaveInstanceState(BaseActivity activity, Bundle outState) {
	}

	public void onActivityDestroyed(BaseActivity activity) {
	}

	/**
	 * Created as a field initializer, so it exists before onCreate calls registerScreenReceiver.
	 */
	private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
}
