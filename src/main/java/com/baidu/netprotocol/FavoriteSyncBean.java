/*
 * Carries a synced favorites list from JSON: the book IDs joined in one comma-separated string
 * plus a total count, which Gson fills by matching field names.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class FavoriteSyncBean implements Serializable{
	private String bookids;  //书籍ID，多本书以逗号分隔
	private int count;			//总书数
	public String getBookids() {
		return bookids;
	}
	public void setBookids(String bookids) {
		this.bookids = bookids;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public static FavoriteSyncBean getIns(String jsonData) {
		FavoriteSyncBean bean = null;
		Gson gson = new Gson();
		// Parse errors are printed and yield null.
		try {
			bean = gson.fromJson(jsonData, FavoriteSyncBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
