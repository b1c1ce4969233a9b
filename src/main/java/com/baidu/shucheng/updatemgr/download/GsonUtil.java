/*
 * toJson uses one shared default Gson; parsePatch builds a new Gson per call with PatchAdatper
 * registered for Patch and its subclasses.
 */
package com.baidu.shucheng.updatemgr.download;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.bean.PatchAdatper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
	private static Gson gson = null;
	
	static {
		gson = new Gson();
	}
	
	public static String toJson(Object in) {
		return gson == null ? null :gson.toJson(in);
	}

	
	public static Patch parsePatch(String json) {
		Patch patch = null;
		try {
			patch = new GsonBuilder().registerTypeHierarchyAdapter(
					Patch.class, new PatchAdatper()).create().fromJson(json,
					Patch.class);
		} catch (IncompatibleClassChangeError e) {
			patch = null;
		}
		
		return patch;
	}
	

}
