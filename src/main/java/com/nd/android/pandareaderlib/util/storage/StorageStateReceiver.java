/*
 * Caches two pieces of storage information in static volatile fields read by StoragePaths: the
 * external storage state and the volume path list. onReceive refreshes both on each broadcast the
 * receiver gets. Otherwise the static getters fill each cache on first use and keep it.
 */
package com.nd.android.pandareaderlib.util.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//CHECKSTYLE:OFF
public class StorageStateReceiver extends BroadcastReceiver {
	/**
	 * Kept as Object because it comes from a reflective call; StoragePaths uses it only when it is
	 * a String[].
	 */
	public static volatile Object volumePaths = null;
	public static volatile String currentState = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read again on every broadcast so getExternalStorageState reflects mount changes.
		currentState = Environment.getExternalStorageState();
		try {
			loadVolumePaths(context, true);
		} catch (NoSuchMethodException e) {
			Logger.warn("$$$ No Such Method.");
		} catch (Exception e) {
		}
	}

	public static String getExternalStorageState() {
		if (currentState == null) {
			currentState = Environment.getExternalStorageState();
		}
		return currentState;
	}

	/**
	 * getVolumePaths is looked up by name at run time, so a platform without it throws
	 * NoSuchMethodException, which both callers log as a warning. A cached list is reused unless
	 * forceLoad is set, and a null context throws.
	 */
	public static Object loadVolumePaths(Context context, boolean forceLoad)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		if (volumePaths == null || forceLoad) {
			Class<?> clz = Class.forName("android.os.storage.StorageManager");
			Method VolumePathsMethod = clz.getMethod("getVolumePaths");
			VolumePathsMethod.setAccessible(true);
			volumePaths = VolumePathsMethod.invoke(context.getSystemService(Context.STORAGE_SERVICE));
		}
		return volumePaths;
	}
}
//CHECKSTYLE:ON
