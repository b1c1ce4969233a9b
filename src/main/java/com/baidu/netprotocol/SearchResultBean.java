/*
 * Result page of a book search, parsed by Gson into a total count and a list of SearchResult
 * entries. The entries' JSON keys are the snake_case field names. An entry's type separates net
 * books from local ones. getIns logs parse failures through Logger and returns null.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 普通的搜索结果bean
 */
public class SearchResultBean implements Serializable{

	/**
	 * Has only the implicit no-arg constructor, so Gson runs the field initializers. Type
	 * therefore starts as TYPE_NET unless the JSON has a type key.
	 */
	public static class SearchResult {

		public static final int TYPE_NET = 0;//网络图书
		public static final int TYPE_LOCAL = 1;//本地图书
		private String book_id;//书籍ID
		private String book_name;//书名
		private String book_desc;//书籍简介
		private String cover_picture;//书籍图像url
		/**
		 * This is an int, so a fractional value such as 4.5 here makes Gson reject the whole
		 * reply, and getIns then returns null.
		 */
		private int book_score;//书籍评分
		private int book_readers;//书籍阅读数
		private String site_id;//书籍来源
		/**
		 * Gson leaves this at 0, the free case in the note, when the charge_type key is missing.
		 */
		private int charge_type;//书籍费用类型'default':免费；1:VIP全本；2：按章节购买
		private String book_type_name;//书籍类型
		private String author_name;//作者名
		private float book_size;//书籍大小
		private int type = TYPE_NET;//default:网络图书；1:本地图书
		private String absolutePath;//本地图书地址

		public String getBook_id() {
			return book_id;
		}
		public void setBook_id(String book_id) {
			this.book_id = book_id;
		}
		public String getBook_name() {
			return book_name;
		}
		public void setBook_name(String book_name) {
			this.book_name = book_name;
		}
		public String getBook_desc() {
			return book_desc;
		}
		public void setBook_desc(String book_desc) {
			this.book_desc = book_desc;
		}
		public String getCover_picture() {
			return cover_picture;
		}
		public void setCover_picture(String cover_picture) {
			this.cover_picture = cover_picture;
		}
		public int getBook_score() {
			return book_score;
		}
		public void setBook_score(int book_score) {
			this.book_score = book_score;
		}
		public int getBook_readers() {
			return book_readers;
		}
		public void setBook_readers(int book_readers) {
			this.book_readers = book_readers;
		}
		public String getSite_id() {
			return site_id;
		}
		public void setSite_id(String site_id) {
			this.site_id = site_id;
		}
		public int getCharge_type() {
			return charge_type;
		}
		public void setCharge_type(int charge_type) {
			this.charge_type = charge_type;
		}
		public String getBook_type_name() {
			return book_type_name;
		}
		public void setBook_type_name(String book_type_name) {
			this.book_type_name = book_type_name;
		}
		public String getAuthor_name() {
			return author_name;
		}
		public void setAuthor_name(String author_name) {
			this.author_name = author_name;
		}
		public float getBook_size() {
			return book_size;
		}
		public void setBook_size(float book_size) {
			this.book_size = book_size;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getAbsolutePath() {
			return absolutePath;
		}
		public void setAbsolutePath(String absolutePath) {
			this.absolutePath = absolutePath;
		}
	}

	/**
	 * Read from its own key, not derived from the size of books; the two are independent values
	 * from the reply.
	 */
	private int total_number;//搜索结果数目
	private List<SearchResult> books;

	public int getTotal_number() {
		return total_number;
	}
	public void setTotal_number(int total_number) {
		this.total_number = total_number;
	}
	public List<SearchResult> getBooks() {
		return books;
	}
	public void setBooks(List<SearchResult> books) {
		this.books = books;
	}

	/**
	 * A parse failure is logged with Logger.e and null is returned, the same result as null or
	 * empty input.
	 */
	public static SearchResultBean getIns(String responseResult) {
		Gson gson = new Gson();
		SearchResultBean data = null;
		try {
			data = gson.fromJson(responseResult, SearchResultBean.class);
		} catch (Exception e) {
			Logger.e(e);
		}

		return data;
	}
}
