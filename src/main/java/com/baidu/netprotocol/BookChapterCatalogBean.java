/*
 * Gson fills these fields from the catalogue JSON by matching field names to keys, so renaming a
 * field stops it from being read. A key that is absent leaves 0, false or null, and the nested
 * types are parsed the same way.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * One page of a book's online chapter catalogue. status 1 appends the page, 2 asks the client to
 * drop its catalogue and start over; pageinfo carries the total record count.
 */
public class BookChapterCatalogBean {

	private int status;
	private boolean free;
	private String updatetime;
	private PageInfo pageinfo;
	/**
	 * null when the response has no pagelist key; an empty JSON array gives an empty list.
	 */
	private List<Chapter> pagelist;
	private String buymessageformat;
	private String caption;
	private int bookLicense;
	private int bookismulity;
	private int isfull;
	private int ispiracy;
	private String piracy_link;
	private String coinimg;
	private String piracy_msg;
	private String activeinfo;

	/**
	 * Any exception Gson throws is logged and turned into null, so callers test for null instead
	 * of catching.
	 */
	public static BookChapterCatalogBean getIns(String data) {
		try {
			return new Gson().fromJson(data, BookChapterCatalogBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public int getStatus() {
		return status;
	}

	public boolean isFree() {
		return free;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public List<Chapter> getPageList() {
		return pagelist;
	}

	public String getBuymessageformat() {
		return buymessageformat;
	}

	public String getCaption() {
		return caption;
	}

	public int getBookLicense() {
		return bookLicense;
	}

	public int getBookismulity() {
		return bookismulity;
	}

	public int getIsfull() {
		return isfull;
	}

	public int getIspiracy() {
		return ispiracy;
	}

	public String getPiracy_link() {
		return piracy_link;
	}

	public String getCoinimg() {
		return coinimg;
	}

	public String getPiracy_msg() {
		return piracy_msg;
	}

	public String getActiveinfo() {
		return activeinfo;
	}

	/** Total chapters and pages of the whole catalogue. */
	public static class PageInfo {
		private int recordnum;
		private int pagecross;

		public int getRecordnum() {
			return recordnum;
		}

		public int getPagecross() {
			return pagecross;
		}
	}

	/** One chapter row: id, name, price in coins and the address of its text. */
	public static class Chapter {
		private String chapter_id;
		private String chapter_name;
		private int license;
		private String zip_url;
		/**
		 * coin is read as a number, while coin_original is kept as the server's text.
		 */
		private int coin;
		private String novel_bkid_crid;
		private String coin_original;
		private String buymessagevalue;

		public String getChapter_id() {
			return chapter_id;
		}

		public String getChapter_name() {
			return chapter_name;
		}

		public int getLicense() {
			return license;
		}

		public String getZip_url() {
			return zip_url;
		}

		public int getCoin() {
			return coin;
		}

		public String getNovel_bkid_crid() {
			return novel_bkid_crid;
		}

		public String getCoin_original() {
			return coin_original;
		}

		public String getBuymessagevalue() {
			return buymessagevalue;
		}
	}
}
