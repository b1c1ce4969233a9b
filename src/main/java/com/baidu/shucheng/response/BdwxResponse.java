/*
 * Parses a server reply of msg, code and result from a string, bytes or JSONObject, and leaves
 * code at -1 when the reply could not be read. A code of 10002 while no user is logged in takes an
 * activity from ActivityStackManager and starts the login screen on its UI thread, unless that
 * activity is already LoginActivity.
 */
package com.baidu.shucheng.response;

import android.text.TextUtils;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;

import org.json.JSONObject;

public class BdwxResponse {

	private String msg;
	private String result;
	private int code = -1;

	public BdwxResponse(String string) {
		if (TextUtils.isEmpty(string)) {
			return;
		}
		try {
			parse(new JSONObject(string));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public BdwxResponse(JSONObject json) {
		parse(json);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public BdwxResponse(byte[] resultBytes) {
		// Decodes the bytes with the platform default charset.
		this(new String(resultBytes));
	}

	private void parse(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			// getString throws when msg is absent, before code is stored, so such a reply keeps
			// code -1; optString gives result an empty string when it is missing.
			setMsg(json.getString("msg"));
			int code = json.getInt("code");
			setCode(code);
			setResult(json.optString("result"));
			if (!UserSession.isLoggedIn() && code == 10002) {
				BaseActivity activity =
						ActivityStackManager.getInstance().popActivity();
				if (!(activity instanceof LoginActivity)) {
					activity.runOnUiThread(new LoginRunnable(this, activity));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "BDWXResponse{" +
				"msg='" + msg + '\'' +
				", code=" + code +
				", result='" + result + '\'' +
				'}';
	}
}
