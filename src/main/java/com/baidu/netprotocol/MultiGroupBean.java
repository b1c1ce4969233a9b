package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * The batch purchase offer of a book from a chapter on: ready-made groups of chapters (the free
 * ones, all the rest, and a list of sizes), a custom entry for a chosen count, and the user's
 * balance with the buy and recharge addresses.
 */
public class MultiGroupBean implements Serializable {

	private DownBean down;
	private UserBean user;

	public static MultiGroupBean getIns(String data) {
		try {
			return new Gson().fromJson(data, MultiGroupBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public DownBean getDown() {
		return down;
	}

	public UserBean getUser() {
		return user;
	}

	/** One group: its title, counts of charged and free chapters, prices and tags. */
	public static class GroupBean implements Serializable {
		private String title;
		private int chargeNum;
		private int freeNum;
		private int bookPrice;
		private int bookOriPrice;
		private String discount;
		private List<String> tags;

		public String getTitle() {
			return title;
		}

		public int getChargeNum() {
			return chargeNum;
		}

		public int getFreeNum() {
			return freeNum;
		}

		public int getBookPrice() {
			return bookPrice;
		}

		public int getBookOriPrice() {
			return bookOriPrice;
		}

		public String getDiscount() {
			return discount;
		}

		public List<String> getTags() {
			return tags;
		}
	}

	public static class DownBean implements Serializable {
		private GroupBean free;
		private GroupBean all;
		private CustomBean custom;

		public GroupBean getFree() {
			return free;
		}

		public GroupBean getAll() {
			return all;
		}

		public CustomBean getCustom() {
			return custom;
		}

		/** The sizes offered, and the entry that asks for a chosen count. */
		public static class CustomBean implements Serializable {
			private String title;
			private List<GroupBean> list;
			private OtherBean other;

			public String getTitle() {
				return title;
			}

			public List<GroupBean> getList() {
				return list;
			}

			public OtherBean getOther() {
				return other;
			}

			/** The chosen-count entry: the address that prices a count is url + count. */
			public static class OtherBean implements Serializable {
				private String title;
				private String discount;
				private String url;
				private int chargeNum;
				private int freeNum;

				public String getTitle() {
					return title;
				}

				public String getDiscount() {
					return discount;
				}

				public String getUrl() {
					return url;
				}

				public int getChargeNum() {
					return chargeNum;
				}

				public int getFreeNum() {
					return freeNum;
				}
			}
		}
	}

	/** The user's coins and gift coins, and where to buy (url + count) or recharge (url + amount). */
	public static class UserBean implements Serializable {
		private int balance;
		private float gift;
		private String buyUrl;
		private String payUrl;

		public int getBalance() {
			return balance;
		}

		public float getGift() {
			return gift;
		}

		public String getBuyUrl() {
			return buyUrl;
		}

		public String getPayUrl() {
			return payUrl;
		}
	}
}
