/*
 * Parses the JSON of a book's top fans with Gson into a list of users, each with an id, a nick and
 * an avatar address; getIns is the only way in and yields null when parsing fails.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * A book's top fans, shown as avatars on the detail page.
 */
public class BookHeroesBean {

	private List<UserInfo> list;

	/**
	 * Gson also returns null for null or empty input rather than throwing, so callers must check
	 * for null in either case.
	 */
	public static BookHeroesBean getIns(String data) {
		try {
			return new Gson().fromJson(data, BookHeroesBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public List<UserInfo> getList() {
		return list;
	}

	public static class UserInfo {
		private String userId;
		private String nick;
		private String avatar;

		public String getUserId() {
			return userId;
		}

		public String getNick() {
			return nick;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
