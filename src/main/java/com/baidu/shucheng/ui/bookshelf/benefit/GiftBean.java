/*
 * Holds one gift entry (picture, title, description, button text, link and an integer type) and
 * builds a list of them from a JSON response. parseList reads the object's "list" array and fills
 * one bean per element through the setters, and toString formats every field for logging.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean {
	private String pic;
	private String title;
	private String desc;
	private String button;
	private String url;
	private int type;
	
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	/**
	 * Throws JSONException if the text isn't a JSON object, has no "list", or an element lacks any
	 * of the six keys. A "list" value that isn't an array fails the cast with ClassCastException,
	 * and an empty array gives an empty list.
	 */
	public static ArrayList<GiftBean> parseList(String json) throws JSONException {
		ArrayList<GiftBean> bean_list = new ArrayList<GiftBean>();
		JSONObject bean = new JSONObject(json);
		JSONArray list = (JSONArray) bean.get("list");
		// Walks the array from the last index down, so the result is reversed: elements [A, B, C]
		// come back as [C, B, A].
		for (int i = (list.length() - 1); i >= 0; i--) {
		JSONObject item = list.getJSONObject(i);
		GiftBean gift_bean = new GiftBean();
		gift_bean.setType(item.getInt("type"));
		gift_bean.setButton(item.getString("button"));
		gift_bean.setDesc(item.getString("desc"));
		gift_bean.setPic(item.getString("pic"));
		gift_bean.setTitle(item.getString("title"));
		gift_bean.setUrl(item.getString("url"));
		bean_list.add(gift_bean);
		}
		return bean_list;
	}
	

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("GiftBean{");
		sb.append("pic='").append(pic).append('\'');
		sb.append(", title='").append(title).append('\'');
		sb.append(", desc='").append(desc).append('\'');
		sb.append(", button='").append(button).append('\'');
		sb.append(", url='").append(url).append('\'');
		sb.append(", type=").append(type);
		sb.append('}');
		return sb.toString();
	}


}
