package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * Parsed comment page. count is stored as received and is not derived from the size of either
 * list.
 */
public class BookCommentBean {

	private int count;
	private List<BookCommentBean$BookComment> book_comment_list;
	private List<BookCommentBean$BookTopComment> book_top_comment_list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<BookCommentBean$BookComment> getBook_comment_list() {
		return book_comment_list;
	}

	public void setBook_comment_list(List<BookCommentBean$BookComment> book_comment_list) {
		this.book_comment_list = book_comment_list;
	}

	public List<BookCommentBean$BookTopComment> getBook_top_comment_list() {
		return book_top_comment_list;
	}

	public void setBook_top_comment_list(
			List<BookCommentBean$BookTopComment> book_top_comment_list) {
		this.book_top_comment_list = book_top_comment_list;
	}

	/**
	 * Returns null when data is null or empty, or when the JSON is malformed; the error is logged,
	 * not thrown, so callers must null-check.
	 */
	public static BookCommentBean getIns(String data) {
		Gson gson = new Gson();
		BookCommentBean bean = null;
		try {
			bean = gson.fromJson(data, BookCommentBean.class);
		} catch (Exception e) {
			Logger.manager(e);
		}
		return bean;
	}
}
