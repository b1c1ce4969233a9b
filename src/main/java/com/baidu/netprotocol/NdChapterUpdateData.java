/*
 * Parses a chapter-update reply whose JSON holds a list of per-book entries, each giving the
 * latest chapter, completion, read and free flags. getIns turns the text into one object with
 * Gson; ChapterInfo stores its flags as ints and shows two of them as booleans through
 * parseBoolean from the parent class.
 */
package com.baidu.netprotocol;

import com.baidu.shucheng.response.BaseAction;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class NdChapterUpdateData extends BaseAction {

	/**
	 * 章节更新返回实体
	 */
		
		private List<NdChapterUpdateData.ChapterInfo> PandaChapterInfoList;

		/**
		 * Null when the JSON has no matching key.
		 */
		public List<NdChapterUpdateData.ChapterInfo> getPandaChapterInfoList() {
			return PandaChapterInfoList;
		}
		public void setPandaChapterInfoList(List<NdChapterUpdateData.ChapterInfo> pandaChapterInfoList) {
			PandaChapterInfoList = pandaChapterInfoList;
		}
		
		
		public static NdChapterUpdateData getIns(String jsonData) {
			NdChapterUpdateData bean = null;
			Gson gson = new Gson();
			
			
			// The TypeToken names this class itself; Gson fills PandaChapterInfoList by matching
			// the JSON key to the field name exactly.
			Type listType = new TypeToken<NdChapterUpdateData>(){}.getType();  
			
			// Only JsonSyntaxException is caught and silently dropped, leaving null; other Gson
			// exceptions reach the caller.
			try {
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

	/**
	 * 章节更新 实体
	 * 
	 */
	public static class ChapterInfo {
		
		    /**
		     * Gson uses these field names as JSON keys as written, so their capitalisation has to
		     * match the server's keys.
		     */
		    private String BookID;//;			本地书籍ID
			private int LastChapterID;//;		最新章节ID
			private String LastChapterName;//;	最新章节名字
			private String BookName;//;		书籍名称
			private String Href;//			书籍抓取规则ID
			private int IsFull;//;				完结状态
			private String LastUpdateTime;//;	最后更新时间（网站）
			private int ChapterNum;//;			章节数量
			/**
			 * Unlike IsFull and FreeStatus, exposed only as a raw int.
			 */
			private int Status;//是否未读 0已读，1未读
			private int FreeStatus;//是否免费 0免费 1收费
			final NdChapterUpdateData outer;
	
			public ChapterInfo(NdChapterUpdateData outer) {
				this.outer = outer;
			}
			public String getBookID() {
				return BookID;
			}
			public void setBookID(String bookID) {
				BookID = bookID;
			}
			public int getLastChapterID() {
				return LastChapterID;
			}
			public void setLastChapterID(int lastChapterID) {
				LastChapterID = lastChapterID;
			}
			public String getLastChapterName() {
				return LastChapterName;
			}
			public void setLastChapterName(String lastChapterName) {
				LastChapterName = lastChapterName;
			}
			public String getBookName() {
				return BookName;
			}
			public void setBookName(String bookName) {
				BookName = bookName;
			}
			public String getHref() {
				return Href;
			}
			public void setHref(String href) {
				Href = href;
			}
			/**
			 * Converts the stored int through parseBoolean; setFull writes back 1 for true and 0
			 * for false.
			 */
			public boolean isFull() {
				return NdChapterUpdateData.parseBoolean(IsFull);
			}
			public void setFull(boolean full) {
				IsFull = full ? 1 : 0;
			}
			public String getLastUpdateTime() {
				return LastUpdateTime;
			}
			public void setLastUpdateTime(String lastUpdateTime) {
				LastUpdateTime = lastUpdateTime;
			}
			public int getChapterNum() {
				return ChapterNum;
			}
			public void setChapterNum(int chapterNum) {
				ChapterNum = chapterNum;
			}
			public int getStatus() {
				return Status;
			}
			public void setStatus(int status) {
				this.Status = status;
			}
			/**
			 * @return 0 免费 1 收费
			 */
			public boolean isFreeStatus() {
				// Same int-to-boolean conversion as isFull, applied to FreeStatus;
				// setFreeStatus(true) stores 1.
				return NdChapterUpdateData.parseBoolean(FreeStatus);
			}
			/**
			 * @param freeStatus 0 免费 1 收费
			 */
			public void setFreeStatus(boolean freeStatus) {
				this.FreeStatus = freeStatus ? 1 : 0;
			}
		
			@Override
			public String toString() {
				// Lists the stored fields except FreeStatus and outer, printing IsFull and Status
				// as raw ints.
				return "NdChapterUpdateData{" +
						"BookID='" + BookID + '\'' +
						", LastChapterID='" + LastChapterID + '\'' +
						", LastChapterName='" + LastChapterName + '\'' +
						", BookName='" + BookName + '\'' +
						", Href='" + Href + '\'' +
						", IsFull=" + IsFull +
						", LastUpdateTime='" + LastUpdateTime + '\'' +
						", ChapterNum='" + ChapterNum + '\'' +
						", Status=" + Status +
						'}';
			}		
	}
}
