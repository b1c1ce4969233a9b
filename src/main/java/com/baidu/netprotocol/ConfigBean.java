/*
 * Server-side app configuration parsed from JSON by getIns: navigation entries, reader ad
 * settings, an OAuth and task-center switch block and a voice-input toggle. getIns catches
 * nothing, so malformed JSON throws to the caller, and null or empty input yields null.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配置项bean
 */
public class ConfigBean implements Serializable {

	private ArrayList<ConfigBean.NavConfig> nav_main;
	private ConfigBean.AdConfig ad_info;
	private ConfigBean.OAuthConfig android_show;

	/**
	 * Gson runs the implicit no-argument constructor, so this stays true unless the JSON sets
	 * xfyun explicitly.
	 */
	private boolean xfyun = true;//是否展示讯飞语音

	public static ConfigBean getIns(String data) {
		return new Gson().fromJson(data, ConfigBean.class);
	}

	public ConfigBean.AdConfig getAd_info() {
		return ad_info;
	}

	public void setAd_info(ConfigBean.AdConfig ad_info) {
		this.ad_info = ad_info;
	}

	public ArrayList<ConfigBean.NavConfig> getNav_main() {
		return nav_main;
	}

	public void setNav_main(ArrayList<ConfigBean.NavConfig> nav_main) {
		this.nav_main = nav_main;
	}

	public ConfigBean.OAuthConfig getAndroid_show() {
		return android_show;
	}

	public void setAndroid_show(ConfigBean.OAuthConfig android_show) {
		this.android_show = android_show;
	}
	
	public boolean isShowXfyun(){
		return xfyun;
	}

	public static class AdConfig implements Serializable {
		/** 阅读器是否展示广告 */
		public String is_show;
		/** 广告类型 */
		public String type;
		public String chapter_jump;
	}

	public static class NavConfig implements Serializable {
		public String title;
		public String urltype;
		public String url;
	}

	public static class OAuthConfig implements Serializable {
		private String obletec_number;

		private String oauth;
	
		private String task_center;

		/**
		 * Only the exact lowercase string "true" enables it; null, "TRUE" or "1" all read as
		 * false, and isShowTaskCenter follows the same rule.
		 */
		public boolean isOauth() {
			return "true".equals(oauth);
		}

		public void setOauth(String oauth) {
			this.oauth = oauth;
		}

		public String getObletec_number() {
			return obletec_number;
		}

		public void setObletec_number(String obletec_number) {
			this.obletec_number = obletec_number;
		}
	
		public boolean isShowTaskCenter(){
			return "true".equals(task_center);
		}
	
		public void setTask_center(String task_center) {
			this.task_center = task_center;
		}
	}
}
