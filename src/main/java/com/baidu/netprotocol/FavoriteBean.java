package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's favorites (cloud shelf), parsed with Gson from the response's result:
 * index is the offset of the next page, count the total number of favorites, list this page's
 * books. Field names are the JSON keys.
 */
public class FavoriteBean implements Serializable {

	private int index;
	private int count;
	private List<Favorite> list;

	/** The bean of a JSON result, or null when it is not valid JSON. */
	public static FavoriteBean getIns(String jsonData) {
		try {
			return new Gson().fromJson(jsonData, FavoriteBean.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getIndex() {
		return index;
	}

	public int getCount() {
		return count;
	}

	public List<Favorite> getList() {
		return list;
	}

	/** One favorite book. */
	public static class Favorite implements Serializable {
		private String bookid;
		private String bookname;
		private String authorname;
		private String bookdesc;
		private String frontcover;
		/** 0 finished, otherwise still being serialised. */
		private int bookstatus;
		/** 1 when the book is an epub, downloaded from epuburl. */
		private int is_epub;
		private String epuburl;
		/** 1 when the book has been taken off the store's shelves. */
		private int is_offline;
		/** The row's check mark in edit mode; not part of the JSON. */
		private transient boolean selected;

		public String getBookid() {
			return bookid;
		}

		public String getBookname() {
			return bookname;
		}

		public String getAuthorname() {
			return authorname;
		}

		public String getBookdesc() {
			return bookdesc;
		}

		public String getFrontcover() {
			return frontcover;
		}

		public int getBookstatus() {
			return bookstatus;
		}

		public boolean isEpubBook() {
			return is_epub == 1;
		}

		public String getEpuburl() {
			return epuburl;
		}

		public boolean isOfflineShelf() {
			return is_offline == 1;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
