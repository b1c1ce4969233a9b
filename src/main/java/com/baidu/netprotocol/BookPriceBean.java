/*
 * Price data for one book parsed from JSON, covering ordinary and epub books, a promotional price
 * set (book_price) and a percentage discount (book_discount). getIns parses, then stamps
 * cached_time and asks both nested objects to format their times. The pricing methods compare the
 * current clock with the start and end times to choose a price: epub books start from epub_price,
 * replaced by the promotion price during promotion, while ordinary books start from book_price.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 图书价格
 */
public class BookPriceBean implements Serializable {
	/** 普通电子书 */
	public static final int NET_BOOK = 0;
	/** 移动图书 */
	public static final int EPUB = 1;

	/** epub类型 ,1表示epub,其余为普通电子书 */
	private int is_epub = 0;
	/** epub价格(关于epub中的免费,请参照book_price) */
	private int epub_price;
	/** 试读章节 */
	private int freechapter;
	/** 多套价格信息 */
	private BookPrice book_price;
	/** 打折信息 */
	private BookDiscount book_discount;

	/** 本地缓存时间 */
	private long cached_time;

	/**
	 * 解析json数据
	 */
	public static BookPriceBean getIns(String localPriceJson) {
		Gson gson = new Gson();
		// Gson writes fields directly without calling the setters, so their time formatting is
		// redone by formatTime below; null or empty input gives null and malformed JSON throws to
		// the caller.
		BookPriceBean bean = gson.fromJson(localPriceJson, BookPriceBean.class);
		if (bean != null) {
			bean.formatTime();
		}
		return bean;
	}

	public int isEpub() {
		return is_epub;
	}

	public void setEpub(int is_epub) {
		this.is_epub = is_epub;
	}

	/**
	 * 是否为移动图书
	 */
	public boolean isEpubBook() {
		return is_epub == 1;
	}

	public int getFreechapter() {
		return freechapter;
	}

	public void setFreechapter(int freechapter) {
		this.freechapter = freechapter;
	}

	public int getEpubPrice() {
		return epub_price;
	}

	public void setEpub_book_price(int epub_price) {
		this.epub_price = epub_price;
	}

	public BookPrice getBookPrice() {
		return book_price;
	}

	public void setBook_price(BookPrice book_price) {
		if (book_price != null
				&& !TextUtils.isEmpty(book_price.getStart_time())) {
			book_price.formatTime();
		}
		this.book_price = book_price;
	}

	public BookDiscount getBookDiscount() {
		return book_discount;
	}

	public void setBook_discount(BookDiscount book_discount) {
		if (book_discount != null
				&& !TextUtils.isEmpty(book_discount.getStart_time())) {
			book_discount.formatTime();
		}
		this.book_discount = book_discount;
	}

	public long getCacheTime() {
		return cached_time;
	}

	public void setCached_time(long cached_time) {
		this.cached_time = cached_time;
	}

	private void formatTime() {
		// Overwrites any cached_time read from the JSON, so cache age counts from parse time.
		cached_time = System.currentTimeMillis();
		if (book_price != null) {
			book_price.formatTime();
		}
		if (book_discount != null) {
			book_discount.formatTime();
		}
	}

	/**
	 * 图书价格是否在促销期内
	 */
	public boolean isInPromotionTime() {
		if (book_price != null) {
			long curTime = System.currentTimeMillis();
			return book_price.getStartTime() <= curTime
					&& curTime <= book_price.getEndTime();
		}
		return false;
	}

	private boolean isInDiscountTime() {
		if (book_discount != null) {
			long curTime = System.currentTimeMillis();
			return book_discount.getStartTime() <= curTime
					&& curTime <= book_discount.getEndTime();
		}
		return false;
	}

	public int getPrice() {
		if (isEpubBook()) {
			return epub_price;
		}
		return book_price.getPrice();
	}

	/**
	 * Ignores book_discount: an epub book in promotion is free when the promotion price is 0, even
	 * if epub_price is not.
	 */
	public boolean isFree() {
		int nowPrice;
		if (isEpubBook()) {
			nowPrice = epub_price;
			if (isInPromotionTime()) {
				nowPrice = book_price.getPrice();
			}
		} else {
			nowPrice = book_price.getPrice();
		}

		return nowPrice == 0;
	}

	public int getDiscountPrice() {
		return isEpubBook() ? getEpubDiscountPrice() : getNdlDiscountPrice();
	}

	/**
	 * 普通图书获取价格算法 1.图书不在打折时间内,取book_price中的现价 2.图书在打折期内,book_price.price *
	 * discount / 100
	 */
	private int getNdlDiscountPrice() {
		// With discount 75 and price 33, 75 * 33 / 100 = 24.75 is rounded up to 25; outside the
		// discount window the plain price 33 is returned.
		return isInDiscountTime() ? (int) Math.ceil(book_discount.getDiscount()
				* book_price.getPrice() / 100F) : book_price.getPrice();
	}

	/**
	 * 移动图书获取价格算法 1.图书既不在促销期内也不在打折期内,取epub_price 2.图书不在打折期内,需计算活动期内的价格,取book_price中的现价 3.
	 * 上述两者可能共存,按系数相乘为最终价格 4.两者都不存在,取正常价格epub_price
	 */
	private int getEpubDiscountPrice() {
		int epubPrice = epub_price;
		if (isInPromotionTime()) {
			epubPrice = this.book_price.getPrice();
		}
		// Promotion and discount stack: epub_price 100, promotion price 59 and discount 80 give
		// ceil(59 * 80 / 100) = ceil(47.2) = 48.
		return isInDiscountTime() ? (int) Math.ceil(epubPrice
				* this.book_discount.getDiscount() / 100F) : epubPrice;
	}

	/**
	 * 解析时间字符串
	 */
	static long getTimeMillisecond(String time) {
		// Null or empty input and strings not matching yyyy-MM-dd HH:mm:ss both return 0; times
		// are read in the device's default time zone.
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				return format.parse(time).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
