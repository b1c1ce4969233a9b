package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * The server's reply to a reported share: the message to show the user (a gift granted, or why
 * none was).
 */
public class ShareResultEntity {

	private String message;

	public static ShareResultEntity getIns(String data) {
		try {
			return new Gson().fromJson(data, ShareResultEntity.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public String getMessage() {
		return message;
	}
}
