/*
 * Bookshelf carousel data parsed by Gson from a PandaRecommandInfoList array of RecommandEntry
 * items. getTemplate derives each entry's display template from its code string. An entry can also
 * hold a UserInfoBean parent reference.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <li>书架轮播
 */
public class SlideRecommandBean {
	
	private ArrayList<RecommandEntry> PandaRecommandInfoList;
	
	public ArrayList<RecommandEntry> getPandaRecommandInfoList() {
		return PandaRecommandInfoList;
	}

	public void setPandaRecommandInfoList(
			ArrayList<RecommandEntry> pandaRecommandInfoList) {
		PandaRecommandInfoList = pandaRecommandInfoList;
	}

	/**
	 * Gson calls this no-arg constructor, so the list is empty, not null, when the reply omits
	 * PandaRecommandInfoList.
	 */
	public SlideRecommandBean() {
		PandaRecommandInfoList = new ArrayList<SlideRecommandBean.RecommandEntry>();
	}

	/**
	 * Parse exceptions are printed and swallowed, and null is returned.
	 */
	public static SlideRecommandBean getIns(String responseResult) {
		Gson gson = new Gson();
		SlideRecommandBean data = null;
		try {
			data = gson.fromJson(responseResult, SlideRecommandBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static class RecommandEntry implements Serializable {

		/**
		 * These are key name constants. The entry fields are lowercase, so Gson matches lowercase
		 * keys such as title, not these capitalized names.
		 */
		public static final String FIELD_NODE = "Node";
		public static final String FIELD_ALIAS = "Alias";
		public static final String FIELD_TITLE = "Title";
		public static final String FIELD_CODE = "Code";
		public static final String FIELD_TEMPLATE = "Template";
		public static final String FIELD_NOCOUNT = "NoCount";
		public static final String FIELD_DATA = "Data";

		private String data;
		private String title;
		private int noCount;
		private String code;
		private String iconResURL;
		private String alias;
		private UserInfoBean parent;// reference

		/**
		 * Sets templet but leaves alias, iconResId, temp and parent at their defaults.
		 */
		public RecommandEntry(String data, String iconResURL, String code, int noCount, String title,
				Template temp) {
			this.title = title;
			this.noCount = noCount;
			this.data = data;
			this.iconResURL = iconResURL;
			this.code = code;
			this.templet = temp;
		}

		public RecommandEntry() {
		}

		public UserInfoBean getParent() {
			return parent;
		}

		public void setParent(UserInfoBean parent) {
			this.parent = parent;
		}

		public String getData() {
			return data;
		}

		public String getTitle() {
			return title;
		}

		// 显示未读条目数目
		public int getNoCount() {
			return noCount;
		}

		public String getAlias() {
			return alias;
		}

		public String getIconResURL() {
			return iconResURL;
		}

		public String getCode() {
			return code;
		}

		public int iconResId;

		public Template temp;

		/**
		 * Derived from code alone, ignoring templet and temp. Code "1" gives temp1, "2" gives
		 * temp2, and anything else, null included, gives auto, because equals is called on the
		 * constant tag strings.
		 */
		public Template getTemplate() {
			return Template.temp1.tag.equals(code) ? Template.temp1 : Template.temp2.tag.equals(code) ? Template.temp2
					: Template.auto;
		}

		public static enum Template {

			/* auto tag format from net */
			auto("auto", ""),
			/* index:1...6 to index:0... */
			temp1("1", ""), temp2("2", "Templ2");

			private Template(String tag, String code) {
				this.tag = tag;
				this.code = code;
			}

			/**
			 * tag is the value matched against an entry's code; the second string is "Templ2" only
			 * for temp2.
			 */
			public String tag;
			public String code;
		}

		/** 模板编号 */
		public Template templet;
	}
}
