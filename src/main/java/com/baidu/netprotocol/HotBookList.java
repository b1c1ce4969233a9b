package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 热门书架书籍信息
 * 
 */
public class HotBookList {

	@SerializedName("recommend_book")
	public HotBookList$HotBookInfo [] recommendBook;

	public HotBookList$HotBookInfo[] getRecommendBook() {
		return recommendBook;
	}
	
	public static HotBookList getIns(String jsonData) {
		// Unlike the other beans, parse errors are not caught here, so malformed JSON throws to
		// the caller.
		Gson gson = new Gson();
		HotBookList bean = gson.fromJson(jsonData, HotBookList.class);
		return bean;
	}
	
}
