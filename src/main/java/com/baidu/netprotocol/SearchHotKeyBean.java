/*
 * Parses the hot search words with Gson; getIns returns null when parsing fails, and each
 * SearchHotKey holds a word, its address and the is_hot flag, all of which can be set after
 * parsing.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * Hot search words; is_hot 1 marks the ones shown highlighted.
 */
public class SearchHotKeyBean {

	private List<SearchHotKey> hot_keywords;

	public static SearchHotKeyBean getIns(String data) {
		try {
			return new Gson().fromJson(data, SearchHotKeyBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public List<SearchHotKey> getHot_keywords() {
		return hot_keywords;
	}

	public static class SearchHotKey {
		private String text;
		private String url;
		/**
		 * Kept as the raw int, with no boolean getter; callers compare it with 1 themselves.
		 */
		private int is_hot;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getIs_hot() {
			return is_hot;
		}

		public void setIs_hot(int is_hot) {
			this.is_hot = is_hot;
		}
	}
}
