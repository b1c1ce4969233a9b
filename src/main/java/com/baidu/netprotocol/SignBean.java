/*
 * Parses the sign-in reply with Gson; getIns returns null when parsing fails, and the bean gives
 * the gift amount and the recommended books by id, name and cover.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * The reply to signing in: the gift amount and books recommended after signing.
 */
public class SignBean {

	/**
	 * This is 0 when the reply has no giftamount key.
	 */
	private int giftamount;
	/**
	 * Null, not an empty list, when book_list is absent.
	 */
	private List<BookListBean> book_list;

	public static SignBean getIns(String data) {
		try {
			return new Gson().fromJson(data, SignBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public int getGiftamount() {
		return giftamount;
	}

	public List<BookListBean> getBookList() {
		return book_list;
	}

	public static class BookListBean {
		private String bookid;
		private String bookname;
		private String frontcover;

		public String getBookid() {
			return bookid;
		}

		public String getBookname() {
			return bookname;
		}

		public String getFrontcover() {
			return frontcover;
		}
	}
}
