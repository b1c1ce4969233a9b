/*
 * Describes a book bundle parsed from JSON by getIns: its totals, purchase type and state, the
 * member books, and tiered discount rules given as strings. getDiscounts turns those strings into
 * a map from minimum book count to discount, ordered by count, and the boolean helpers turn the
 * int flags into answers. CombinationBook entries compare equal by bookid alone, so list lookups
 * such as contains or indexOf match on the id.
 */
package com.baidu.netprotocol;


import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * 书单信息
 */
public class CombinationBookBean implements Serializable {
	/** 书单id */
	private int bcid;
	/** 书单名称 */
	private String title;
	/** 书单描述 */
	private String desc;
	/** 套餐购买类型: 0整套购买1任选购买 */
	private int buy_type;
	/** 组合中断图书总原价 */
	private int all_ori_price;
	/** 组合中图书总现价 */
	private int all_price;
	/** 套餐购买折扣 : A_B 代表买A本图书以上享受B折 */
	private String[] buy_discount;
	/** 购买状态 : 1已购买 0未购买 */
	private int buy_status;
	/** 套餐购买提示语 */
	private String buy_tips;
	/** 添加时间 */
	private String add_time;
	/** 打包中图书信息 */
	private List<CombinationBookBean.CombinationBook> books;

	/** 是否过期 */
	private int is_expire;

	public List<CombinationBookBean.CombinationBook> getBooks() {
		return books;
	}

	public void setBooks(List<CombinationBookBean.CombinationBook> books) {
		this.books = books;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}

	public int getBcid() {
		return bcid;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String[] getBuy_discount() {
		return buy_discount;
	}

	public void setBuy_discount(String[] buy_discount) {
		this.buy_discount = buy_discount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getBuy_tips() {
		return buy_tips;
	}

	public void setBuy_tips(String buy_tips) {
		this.buy_tips = buy_tips;
	}

	public int getAll_ori_price() {
		return all_ori_price;
	}

	public void setAll_ori_price(int all_ori_price) {
		this.all_ori_price = all_ori_price;
	}

	public int getAll_price() {
		return all_price;
	}

	public void setAll_price(int all_price) {
		this.all_price = all_price;
	}

	public int getBuy_status() {
		return buy_status;
	}

	public void setBuy_status(int buy_status) {
		this.buy_status = buy_status;
	}

	public void setIs_expire(int is_expire) {
		this.is_expire = is_expire;
	}

	public int getIs_expire() {
		return is_expire;
	}

	public boolean isExpire() {
		return is_expire == 1;
	}

	/**
	 * 获取打折规则
	 */
	public TreeMap<Integer, Integer> getDiscounts() {
		// Ascending key order lets callers walk tiers from smallest count to largest, or use
		// TreeMap floor lookups to find the tier for a given count.
		TreeMap<Integer, Integer> discounts = new TreeMap<Integer, Integer>(
				new Comparator<Integer>() {

					@Override
					public int compare(Integer lhs, Integer rhs) {
						return lhs - rhs;
					}
				});
		// A null or empty array yields an empty map rather than null.
		if (buy_discount != null && buy_discount.length > 0) {
			for (String discount : buy_discount) {
				try {
					// Each entry must have exactly two parts: "3_80" maps 3 to 80, while "3_80_1"
					// or "3" are skipped without an error.
					String[] items = discount.split("_");
					if (items.length == 2) {
						// A non-numeric part throws NumberFormatException, which is logged and
						// drops only that entry; a repeated count keeps the later entry's
						// discount.
						discounts.put(Integer.parseInt(items[0]),
								Integer.parseInt(items[1]));
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return discounts;
	}

	/**
	 * Any buy_type other than 0 counts as pick-your-own purchase.
	 */
	public boolean isBuyWhole() {
		return buy_type == 0;
	}

	/**
	 * Reads the bundle's own buy_status, separate from each CombinationBook's.
	 */
	public boolean isBoughtAll() {
		return buy_status == 1;
	}

	/**
	 * Null or empty input gives null; malformed JSON also gives null after the stack trace is
	 * printed and logged.
	 */
	public static CombinationBookBean getIns(String data) {
		Gson gson = new Gson();
		CombinationBookBean bean = null;
		try {
			bean = gson.fromJson(data, CombinationBookBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("xxxxxx", Log.getStackTraceString(e));
		}
		return bean;
	}

	/**
	 * 套餐组合图书对象
	 */
	public static class CombinationBook implements Serializable {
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
		/**
		 * 1 means bought, as read by isBought; setBought can raise it, but nothing here clears it.
		 */
		private int buy_status;

		public CombinationBook() {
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
			return buy_status == 1;
		}

		/**
		 * 设置已购买
		 */
		public void setBought() {
			// Marks only this entry bought; the bundle-level buy_status is left unchanged.
			buy_status = 1;
		}

		@Override
		public boolean equals(Object o) {
			// TextUtils.equals treats two null ids as equal, so entries that both lack a bookid
			// compare equal.
			return o instanceof CombinationBookBean.CombinationBook
					&& TextUtils.equals(bookid, ((CombinationBookBean.CombinationBook) o)
							.getBookid());
		}

	}
}
