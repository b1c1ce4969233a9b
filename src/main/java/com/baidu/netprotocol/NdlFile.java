/*
 * Holds the metadata of a .nd book file, built from a JSON response by Gson. Gson matches JSON
 * keys to the field names (bookname, bookid, imgurl, readUrl, book_type and so on), not to the
 * getter names. Callers read the book through the getters and test isEpubType to choose between
 * the default book_type and the epub case. getSiteID derives a site id from readUrl by way of
 * NdActionRequest and BookParser.
 */
package com.baidu.netprotocol;

import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.common.BookParser;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * nd直接打开的.nd文件
 *
 */
public class NdlFile implements Serializable {

	private String bookname;//书籍名称
	private String bookid;//书籍ID
	private String resType;//资源类型名称
	private String author;//作者
	private String introduction;//介绍
	private String imgurl;//封面
	private String readUrl;//章节列表固化URL
	/**
	 * Gson fills this only when the JSON carries an absolutePath key; otherwise it stays null
	 * until setAbsolutePath is called.
	 */
	private String absolutePath;
	/**
	 * Gson leaves this at 0 when the book_type key is absent, and isEpubType reads 0 as not epub.
	 */
	private int book_type;//书籍类型：default:异步图书;1:本地epub图书
	private String epub_part_url;//epub分包地址
	private int chapternum;
	private String updatetime;


	/**
	 * 获取书籍名称
	 */
	public String getBookName() {
		return bookname;
	}

	public void setBookName(String bookname) {
		this.bookname = bookname;
	}

	/**
	 * 获取书籍作者名称
	 */
	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookId() {
		return bookid;
	}

	public void setBookId(String bookid) {
		this.bookid = bookid;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	/**
	 * 获取书籍图片地址
	 */
	public String getImgUrl() {
		return imgurl;
	}

	public void setImgUrl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * 获取开始阅读的url
	 */
	public String getReadUrl(){
		return readUrl;
	}

	public void setReadUrl(String readUrl){
		this.readUrl = readUrl;
	}

	/**
	 * 获取书籍简介
	 */
	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getChapternum() {
		return chapternum;
	}

	public void setChapternum(int chapternum) {
		this.chapternum = chapternum;
	}

	/**
	 * 设置本地缓存路径
	 */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public int getBook_type() {
		return book_type;
	}

	public void setBook_type(int book_type) {
		this.book_type = book_type;
	}

	public String getEpub_part_url() {
		return epub_part_url;
	}

	public void setEpub_part_url(String epub_part_url) {
		this.epub_part_url = epub_part_url;
	}

	/**
	 * 判断是否为epub类型的书籍
	 * @return true, epub; false, 其他
	 */
	public boolean isEpubType(){
		return book_type == 1;
	}

	/**
	 * epub类型的书籍
	 */
	public void setEpubType(){
		this.book_type = 1;
	}

	/**
	 * 获取本地书籍的路径
	 */
	public String getAbsolutePath(){
		return this.absolutePath;
	}

	/**
	 * Parses in two steps: readUrl becomes an NdActionRequest, and that request's own url becomes
	 * a Book. The result is that book's site id, or null when either step yields null.
	 */
	public String getSiteID(){
		String siteId = null;
		NdActionRequest request = NdActionRequest.parse(readUrl);
		if(request != null){
			Book book = BookParser.parseBook(request.getUrl());
			if(book != null){
				siteId = book.getSiteId();
			}

		}
		return siteId;
	}

	/**
	 * Malformed JSON makes Gson's parse exception propagate out of this method instead of
	 * returning null, unlike the beans that catch it.
	 */
	public static NdlFile getIns(String responseResult) {
		Gson gson = new Gson();
		return gson.fromJson(responseResult, NdlFile.class);
	}

}
