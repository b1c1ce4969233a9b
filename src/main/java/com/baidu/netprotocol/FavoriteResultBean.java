package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a favorites change (delete, sync): success lists the book ids the server applied it
 * to. Parsed with Gson from the response's result, e.g. {"success":["12","34"]}.
 */
public class FavoriteResultBean implements Serializable {

	private List<String> success;

	/** The bean of a JSON result, or null when it is not valid JSON. */
	public static FavoriteResultBean getIns(String jsonData) {
		try {
			return new Gson().fromJson(jsonData, FavoriteResultBean.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getSuccess() {
		return success;
	}
}
