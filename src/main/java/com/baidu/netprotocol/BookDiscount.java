package com.baidu.netprotocol;

import java.io.Serializable;

/**
 * A book's discount (BookPriceBean.book_discount): percent of the price to pay, and its period as
 * sent ("yyyy-MM-dd HH:mm:ss") and as milliseconds once formatted.
 */
public class BookDiscount implements Serializable {

	private int discount;
	private String start_time;
	private String end_time;
	private int is_limit_discount;
	private long startTime;
	private long endTime;

	public BookDiscount() {
	}

	public BookDiscount(int discount, long startTime, long endTime) {
		this.discount = discount;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/** Turns the period's text into milliseconds. */
	void formatTime() {
		startTime = BookPriceBean.getTimeMillisecond(start_time);
		endTime = BookPriceBean.getTimeMillisecond(end_time);
	}

	public int getDiscount() {
		return discount;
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

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
