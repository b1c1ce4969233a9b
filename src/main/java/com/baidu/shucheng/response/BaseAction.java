/*
 * Abstract base that holds an action ID, an application ID and a next-update interval for
 * subclasses, plus helpers that turn server flag values into booleans.
 */
package com.baidu.shucheng.response;

import android.util.Log;

import java.util.Locale;

public abstract class BaseAction {

	private static String TAG = BaseAction.class.getSimpleName();
	/**
	 * 动作ID
	 */
	private String ActionID;

	/**
	 * 应用程序ID
	 */
	private String ApplicationID;

	/**
	 * 下次更新时间间隔
	 */
	private int NextUpdateTimeSpan;

	public String getActionID() {
		return ActionID;
	}

	public void setActionID(String actionID) {
		ActionID = actionID;
	}

	public String getApplicationID() {
		return ApplicationID;
	}

	public void setApplicationID(String applicationID) {
		ApplicationID = applicationID;
	}

	public int getNextUpdateTimeSpan() {
		return NextUpdateTimeSpan;
	}

	public void setNextUpdateTimeSpan(int nextUpdateTimeSpan) {
		NextUpdateTimeSpan = nextUpdateTimeSpan;
	}

	/**
	 * Accepts "1" or any casing of "true", so "TRUE" gives true and "yes" gives false. For null,
	 * toLowerCase throws, the exception is logged, and the method returns false.
	 */
	protected static boolean parseBoolean(String booleanValue) {

		boolean result = false;
		try {
			result = (("1".equals(booleanValue)) || ("true".equals(booleanValue
					.toLowerCase(Locale.getDefault()))));
		} catch (Exception e) {
			Log.e(TAG, "$$  [parseBoolean]: " + booleanValue);
		}
		return result;
	}

	/**
	 * Only exactly 1 is true; 0, 2 and -1 are false.
	 */
	public static boolean parseBoolean(int booleanValue) {

		return booleanValue == 1;
	}
}
