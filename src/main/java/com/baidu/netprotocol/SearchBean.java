/*
 * Hot-search keyword list parsed by Gson from a keywords array. The getter and setter use other
 * names, but the JSON key must be keywords.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <li>热门搜索
 * <li>{"keywords": ["", "" ...]}
 */
public class SearchBean implements Serializable{
	private ArrayList<String> keywords;//热门搜索关键词

	/**
	 * Parse errors are printed and null is returned.
	 */
	public static SearchBean getIns(String responseResult) {
		Gson gson = new Gson();
		SearchBean searchData = null;
		try {
			searchData = gson.fromJson(responseResult, SearchBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchData;
	}

	public ArrayList<String> getSearchResult() {
		return keywords;
	}

	public void setSearchResult(ArrayList<String> searchResult) {
		this.keywords = searchResult;
	}

}
