/*
 * User push configuration parsed by Gson: an overall state plus a list of PushConfig entries, each
 * pairing an item_id with its own state.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class UserConfigBean implements Serializable {

	public static class PushConfig implements Serializable {
		public String item_id;
		public int state;
	}

	private int state;
	private ArrayList<PushConfig> info;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<PushConfig> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<PushConfig> info) {
		this.info = info;
	}

	/**
	 * Malformed JSON throws out of this method, while null or empty input returns null.
	 */
	public static UserConfigBean getIns(String responseResult) {
		Gson gson = new Gson();
		UserConfigBean data = null;
		data = gson.fromJson(responseResult, UserConfigBean.class);
		return data;
	}
}
