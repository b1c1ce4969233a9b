/*
 * Wraps one value from JSON, the remaining monthly ticket count, which stays 0 when the key is
 * absent.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class MineTicketBean implements Serializable{

	private int remain_month_ticket;

	public int getRemain_month_ticket() {
		return remain_month_ticket;
	}

	public void setRemain_month_ticket(int remain_month_ticket) {
		this.remain_month_ticket = remain_month_ticket;
	}
	
	public static MineTicketBean getIns(String jsonData) {
		MineTicketBean bean = null;
		Gson gson = new Gson();
		try {
			// Parse errors are printed and null returned.
			bean = gson.fromJson(jsonData, MineTicketBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
