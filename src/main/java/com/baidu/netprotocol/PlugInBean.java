/*
 * Parses one page of the plug-in list with Gson; getIns returns null when parsing fails, and each
 * PlugInData holds one entry's fields as sent, with is_purchased read as a boolean.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of plug-ins (the PDF and listening plug-ins, fonts): each with its kind, package, file
 * address, price and purchase state.
 */
public class PlugInBean implements Serializable {

	/**
	 * Null when the reply has no list key.
	 */
	private ArrayList<PlugInData> list;
	/** The page this reply holds (1 = first) and the number of pages. */
	private int page_index;
	/**
	 * Together with page_index, this lets a caller tell whether more pages follow: index 2 of
	 * page_num 3 means one more page.
	 */
	private int page_num;

	public static PlugInBean getIns(String data) {
		try {
			return new Gson().fromJson(data, PlugInBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public ArrayList<PlugInData> getDataList() {
		return list;
	}

	public int getPageIndex() {
		return page_index;
	}

	public int getPageNum() {
		return page_num;
	}

	public static class PlugInData implements Serializable {
		private long id;
		private int item_id;
		private int type;
		private String name;
		private String package_name;
		private String size;
		private String poster_url;
		private String download_url;
		private String md5;
		/**
		 * Kept as a float, so fractional prices from the reply survive parsing.
		 */
		private float price;
		private int is_purchased;
		/**
		 * This field is not transient, so a "used" key in the JSON would set it too; setUsed
		 * changes it locally.
		 */
		private boolean used;

		public long getId() {
			return id;
		}

		public int getItemId() {
			return item_id;
		}

		public int getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return package_name;
		}

		public String getSize() {
			return size;
		}

		public String getPosterUrl() {
			return poster_url;
		}

		public String getDownloadUrl() {
			return download_url;
		}

		public String getMd5() {
			return md5;
		}

		public float getPrice() {
			return price;
		}

		public boolean isPurchased() {
			// Only 1 counts as bought; 0 or any other value reads as not purchased.
			return is_purchased == 1;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}
	}
}
