/*
 * Maps a JSON reply of recommended books into an array of HotBookInfo entries, with Gson reading
 * the recommend_book key into recommendBook.
 */
package com.baidu.netprotocol;


import com.baidu.shucheng91.bookread.book.Book;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 热门书架书籍信息
 * 
 */
public class HotBookList {

	@SerializedName("recommend_book")
	public HotBookList.HotBookInfo [] recommendBook;

	public HotBookList.HotBookInfo[] getRecommendBook() {
		return recommendBook;
	}
	
	public static HotBookList getIns(String jsonData) {
		Gson gson = new Gson();
		// No exception is caught here, so malformed JSON makes Gson throw straight to the caller
		// instead of returning null.
		return gson.fromJson(jsonData, HotBookList.class);
	}

	public static class HotBookInfo {
		public String bookid;
		public String bookname;
		public String authorname;
		public String cover;
		public String log_id;
		public String bookdesc;
		public String put_type;
		public String epub_part_url;
		public int is_epub;//1是epub,0不是epub
	
		/**抓取书籍的阅读地址*/
		public String readUrl;
		/**抓取书籍的书籍信息*/
		public Book urlInfo;
	}
}
