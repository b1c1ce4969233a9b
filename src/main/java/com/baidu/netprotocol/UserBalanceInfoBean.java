/*
 * Balance reply parsed by Gson, with a token, uid, balance and gift, plus an isInit flag that
 * starts false.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserBalanceInfoBean {
	
	private String token;
	private String uid;
	/**
	 * Parsing accepts either the balance or the userBalance key, and Gson writes the value back as
	 * balance; gift follows the same pattern.
	 */
	@SerializedName(value="balance", alternate={"userBalance"})
	private int balance;
	@SerializedName(value="gift", alternate={"userGift"})
	private int gift;

	public String getToken() {
		return token;
	}
	public String getUid() {
		return uid;
	}
	public int getBalance() {
		return balance;
	}
	public int getGift() {
		return gift;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public void setGift(int gift) {
		this.gift = gift;
	}
	
	/**
	 * There is no exception handling, so malformed JSON throws from here.
	 */
	public static UserBalanceInfoBean getIns(String responseResult) {
		Gson gson = new Gson();
		UserBalanceInfoBean data = gson.fromJson(responseResult, UserBalanceInfoBean.class);
		return data;
	}
	
	private boolean isInit;
	
	public boolean isInit(){
		return isInit;
	}
	
	public void setInit(boolean isInit){
		this.isInit = isInit;
	}
}
