/*
 * Reward reply mapped by Gson, carrying a single integer, monthamount.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class RewardBean implements Serializable{
	private int monthamount;//月排名

	public int getMonthamount() {
		return monthamount;
	}

	public void setMonthamount(int monthamount) {
		this.monthamount = monthamount;
	}

	/**
	 * Any parse exception is printed and swallowed, so callers get null for bad input as well as
	 * for null or empty input.
	 */
	public static RewardBean getIns(String responseResult) {
		Gson gson = new Gson();
		RewardBean bean = null;
		try {
			bean = gson.fromJson(responseResult, RewardBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

}
