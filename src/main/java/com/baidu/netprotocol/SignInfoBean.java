package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * The sign-in calendar: days signed in a row (count), today's gift, whether yesterday was signed,
 * and the gift of each day of the week.
 */
public class SignInfoBean {

	private String count;
	private int dayGift;
	private int yesterday;
	private List<ListBean> list;

	public static SignInfoBean getIns(String data) {
		try {
			return new Gson().fromJson(data, SignInfoBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public String getCount() {
		return count;
	}

	public int getDayGift() {
		return dayGift;
	}

	public boolean isYestodaySign() {
		return yesterday == 1;
	}

	public List<ListBean> getList() {
		return list;
	}

	/** One day of the calendar: its title and gift. */
	public static class ListBean {
		private String title;
		private int num;

		public String getTitle() {
			return title;
		}

		public int getNum() {
			return num;
		}
	}
}
