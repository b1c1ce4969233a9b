/*
 * Holds one page of category results parsed from JSON by getIns, a list of book summaries plus an
 * isnext flag; the nested type has only getters, so Gson's reflection is how its fields get set.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

public class CategoryResultBean {
	/**
	 * Raw next-page flag from the server; no method here interprets its values.
	 */
	private int isnext;
	private List<CategoryResultBean.CategoryResult> books;

	public int getIsnext() {
		return isnext;
	}

	public List<CategoryResultBean.CategoryResult> getBooks() {
		return books;
	}

	public void setBooks(List<CategoryResultBean.CategoryResult> books) {
		this.books = books;
	}

	/**
	 * Returns null for null or empty input and, after logging, for malformed JSON.
	 */
	public static CategoryResultBean getIns(String data) {
		Gson gson = new Gson();
		CategoryResultBean bean = null;
		try {
			bean = gson.fromJson(data, CategoryResultBean.class);
		} catch (Exception e) {
			Logger.error(e);
		}
		return bean;
	}

	public static class CategoryResult {
		private String bookid;
		private String bookname;
		private String bookdesc;
		private String image;
		private String booktype;
		private String authorname;
		private float booksize;

		public CategoryResult() {
			super();
		}

		public String getBookid() {
			return bookid;
		}

		public String getBookname() {
			return bookname;
		}

		public String getBookdesc() {
			return bookdesc;
		}

		public String getImage() {
			return image;
		}

		public String getBooktype() {
			return booktype;
		}

		public String getAuthorname() {
			return authorname;
		}

		public float getBooksize() {
			return booksize;
		}

	}
}
