package com.baidu.netprotocol;

import com.baidu.shucheng.response.BaseAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * PandaChapterInfoList is the JSON key Gson maps by, so renaming it breaks parsing.
 */
public class NdChapterUpdateData extends BaseAction {

	/**
	 * 章节更新返回实体
	 */
		
		private List<NdChapterUpdateData$ChapterInfo> PandaChapterInfoList;

		public List<NdChapterUpdateData$ChapterInfo> getPandaChapterInfoList() {
			return PandaChapterInfoList;
		}
		public void setPandaChapterInfoList(List<NdChapterUpdateData$ChapterInfo> pandaChapterInfoList) {
			PandaChapterInfoList = pandaChapterInfoList;
		}
		
		
		public static NdChapterUpdateData getIns(String jsonData) {
			NdChapterUpdateData bean = null;
			Gson gson = new Gson();
			
			
			// For a non-generic class this Type is the same as NdChapterUpdateData.class.
			Type listType = new TypeToken<NdChapterUpdateData>(){}.getType();  
			
			try {
				// Only syntax errors are caught and give null. Other Gson exceptions reach the
				// caller.
				bean = gson.fromJson(jsonData, listType);
				
			} catch (JsonSyntaxException e) {
			}
			return bean;
		}
		
		@Override
		public String toString() {
			return "NdChapterUpdateBean{" +
					"PandaChapterInfoList=" + PandaChapterInfoList +
					'}';
		}
	
}
