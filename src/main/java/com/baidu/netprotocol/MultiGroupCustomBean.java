/*
 * Wraps a single GroupBean read by Gson from the JSON key custom.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class MultiGroupCustomBean implements Serializable{
	private MultiGroupBean.GroupBean custom;
	
	public MultiGroupBean.GroupBean getCustom() {
		return custom;
	}

	public void setCustom(MultiGroupBean.GroupBean custom) {
		this.custom = custom;
	}
	
public static MultiGroupCustomBean getIns(String jsonData) {
		MultiGroupCustomBean bean = null;
		Gson gson = new Gson();
		try {
			// On any parse exception the trace is printed and null returned instead of throwing.
			bean = gson.fromJson(jsonData, MultiGroupCustomBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
