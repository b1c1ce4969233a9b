/*
 * Parses update-server JSON with org.json: parseFlag returns the top-level int "flag", parsePatch
 * copies seven fields from the nested "patch" object into a new Patch. Null or empty input, a
 * missing key or invalid JSON all raise JSONException.
 */
package com.baidu.shucheng.updatemgr.net;

import com.baidu.shucheng.updatemgr.bean.Patch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析所有的JSON数据
 */
public class PatchParser {
	
	private static final PatchParser instance = new PatchParser();
	
	public static PatchParser getInstance() {
		return instance;
	}
	
	public int parseFlag(String in) throws JSONException {
		if (in == null || "".equals(in))
			throw new JSONException("net error");
		JSONObject root = new JSONObject(in);
		return root.getInt("flag");
	}
	
	public Patch parsePatch(String in) throws JSONException {
		Patch patch = new Patch();
		if (in == null || "".equals(in))
			throw new JSONException("net error");
		in = in.replace("\\n", "\n");
		// The replace above turns every two-character backslash-n in the raw text into a real
		// newline before parsing.
		JSONObject root = new JSONObject(in);
		JSONObject json = root.getJSONObject("patch");
		patch.setMd5(json.getString("md5"));
		patch.setUrl(json.getString("url"));
		patch.setVersion(json.getString("version"));
		patch.setCmd(json.getString("cmd"));
		patch.setSize(json.getString("size"));
		patch.setVersioncode(json.getInt("versioncode"));
		patch.setDesc(json.getString("desc"));
		return patch;
	}
	
}
