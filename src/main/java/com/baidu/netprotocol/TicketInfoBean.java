/*
 * Parses a JSON object with Gson into a bean that holds one ticket count; getIns logs and returns
 * null when parsing throws.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Monthly tickets a book has received.
 */
public class TicketInfoBean {

	private int count;

	public static TicketInfoBean getIns(String data) {
		try {
			return new Gson().fromJson(data, TicketInfoBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public int getCount() {
		return count;
	}
}
