package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配置项bean
 */
public class ConfigBean implements Serializable {

	private ArrayList<ConfigBean$NavConfig> nav_main;
	private ConfigBean$AdConfig ad_info;
	private ConfigBean$OAuthConfig android_show;

	/**
	 * The initializer runs through the implicit constructor, so a missing xfyun key leaves this
	 * true.
	 */
	private boolean xfyun = true;//是否展示讯飞语音

	/**
	 * Not caught: malformed JSON throws to the caller, and empty input returns null.
	 */
	public static ConfigBean getIns(String data) {
		return new Gson().fromJson(data, ConfigBean.class);
	}

	public ConfigBean$AdConfig getAd_info() {
		return ad_info;
	}

	public void setAd_info(ConfigBean$AdConfig ad_info) {
		this.ad_info = ad_info;
	}

	public ArrayList<ConfigBean$NavConfig> getNav_main() {
		return nav_main;
	}

	public void setNav_main(ArrayList<ConfigBean$NavConfig> nav_main) {
		this.nav_main = nav_main;
	}

	public ConfigBean$OAuthConfig getAndroid_show() {
		return android_show;
	}

	public void setAndroid_show(ConfigBean$OAuthConfig android_show) {
		this.android_show = android_show;
	}
	
	public boolean isShowXfyun(){
		return xfyun;
	}
}
