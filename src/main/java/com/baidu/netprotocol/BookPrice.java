package com.baidu.netprotocol;

import java.io.Serializable;

/**
 * A book's current price (BookPriceBean.book_price): price in coins, charge type and its text,
 * and the price period as sent ("yyyy-MM-dd HH:mm:ss") and as milliseconds once formatted.
 */
public class BookPrice implements Serializable {

	private int price;
	private int type;
	private String type_desc;
	private String type_time;
	private String start_time;
	private String end_time;
	private int is_limit_discount;
	private int is_limit_read;
	private long startTime;
	private long endTime;

	public BookPrice() {
	}

	public BookPrice(int price, int type, String typeDesc, long startTime, long endTime) {
		this.price = price;
		this.type = type;
		this.type_desc = typeDesc;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/** Turns the period's text into milliseconds. */
	void formatTime() {
		startTime = BookPriceBean.getTimeMillisecond(start_time);
		endTime = BookPriceBean.getTimeMillisecond(end_time);
	}

	public int getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getType_desc() {
		return type_desc;
	}

	public String getType_time() {
		return type_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public boolean isLimitDiscount() {
		return is_limit_discount == 1;
	}

	public boolean isLimitRead() {
		return is_limit_read == 1;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
