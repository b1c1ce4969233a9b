/*
 * Holds the server's epub flag and extraction-page address for a book, filled from JSON by Gson in
 * getIns.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class EpubPartBean implements Serializable{

	private int is_epub;//1是epub,0不是epub
	private String epub_part_url;//抽取内容页地址

	public int getIs_epub() {
		return is_epub;
	}
	public void setIs_epub(int is_epub) {
		this.is_epub = is_epub;
	}
	public String getEpub_part_url() {
		return epub_part_url;
	}
	public void setEpub_part_url(String epub_part_url) {
		this.epub_part_url = epub_part_url;
	}
	
	/**
	 * 是否是epub
	 */
	public boolean isEpub() {
		// Only exactly 1 counts: a missing key leaves 0, and a value such as 2 also gives false.
		return this.is_epub == 1;
	}
	
	/**
	 * 解析数据
	 * @param jsonData
	 */
	public static EpubPartBean getIns(String jsonData) {
		EpubPartBean bean = null;
		Gson gson = new Gson();
		// Any parse exception is printed and null returned, so callers must null-check.
		try {
			bean = gson.fromJson(jsonData, EpubPartBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
