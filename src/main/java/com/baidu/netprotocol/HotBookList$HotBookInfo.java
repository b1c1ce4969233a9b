package com.baidu.netprotocol;

import com.baidu.shucheng91.bookread.book.Book;

/**
 * With no SerializedName, the field names are the JSON keys Gson maps by.
 */
public class HotBookList$HotBookInfo {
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
