package com.baidu.netprotocol;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 套餐组合图书对象
 */
public class CombinationBookBean$CombinationBook implements Serializable {
	private String bookid;
	private String bookname;
	private String authorname;
	private String frontcover;
	private String bookdesc;
	private String booktypename;
	private String recom;
	private String booksize;
	private int bcid;
	private int price;
	private int org_price;
	private int buy_status;

	public CombinationBookBean$CombinationBook() {
		super();
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getBookdesc() {
		return bookdesc;
	}

	public void setBookdesc(String bookdesc) {
		this.bookdesc = bookdesc;
	}

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getFrontcover() {
		return frontcover;
	}

	public void setFrontcover(String frontcover) {
		this.frontcover = frontcover;
	}

	public String getBooksize() {
		return booksize;
	}

	public void setBooksize(String booksize) {
		this.booksize = booksize;
	}

	public String getBooktypename() {
		return booktypename;
	}

	public void setBooktypename(String booktypename) {
		this.booktypename = booktypename;
	}

	public int getBcid() {
		return bcid;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}

	public String getRecom() {
		return recom;
	}

	public void setRecom(String recom) {
		this.recom = recom;
	}

	public int getOrg_price() {
		return org_price;
	}

	public void setOrg_price(int org_price) {
		this.org_price = org_price;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuy_status() {
		return buy_status;
	}

	public void setBuy_status(int buy_status) {
		this.buy_status = buy_status;
	}

	/**
	 * 是否已购买
	 */
	public boolean isBought() {
		// Only 1 counts as bought; any other status is not bought.
		return buy_status == 1;
	}

	/**
	 * 设置已购买
	 */
	public void setBought() {
		// Marks this local object only; no request is made.
		buy_status = 1;
	}

	/**
	 * Equality is by bookid alone, so price and status are ignored. Two null ids are equal. List
	 * contains, indexOf and remove match on bookid.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof CombinationBookBean$CombinationBook
				&& TextUtils.equals(bookid, ((CombinationBookBean$CombinationBook) o)
						.getBookid());
	}

}
