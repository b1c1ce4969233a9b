/*
 * Reply to a chapter purchase request, mapped by Gson: a list of chapter ids plus action id,
 * application id and next-update values. JSON keys must match the capitalized field names, such as
 * ChapterIDList and ChapterID, exactly, because Gson compares names case-sensitively.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PurchaseCharptersBean {

	private ArrayList<ChapterId> ChapterIDList;
	private String ActionID;
	private String ApplicationID;
	private long NextUpdateTimeSpan;

	public class ChapterId {
		public ChapterId() {
		}

		private String ChapterID;

		public String getChapterID() {
			return ChapterID;
		}

		public void setChapterID(String chapterID) {
			ChapterID = chapterID;
		}

	}

	public ArrayList<ChapterId> getChapterIDList() {
		return ChapterIDList;
	}

	public void setChapterIDList(ArrayList<ChapterId> chapterIDList) {
		ChapterIDList = chapterIDList;
	}

	public String getActionID() {
		return ActionID;
	}

	public void setActionID(String actionID) {
		ActionID = actionID;
	}

	public String getApplicationID() {
		return ApplicationID;
	}

	public void setApplicationID(String applicationID) {
		ApplicationID = applicationID;
	}

	public long getNextUpdateTimeSpan() {
		return NextUpdateTimeSpan;
	}

	public void setNextUpdateTimeSpan(long nextUpdateTimeSpan) {
		NextUpdateTimeSpan = nextUpdateTimeSpan;
	}

	/**
	 * There is no exception handling here, so malformed JSON propagates out of this method, while
	 * null or empty input yields null.
	 */
	public static PurchaseCharptersBean getIns(String responseResult) {
		Gson gson = new Gson();
		PurchaseCharptersBean purchaseCharpters = gson.fromJson(responseResult, PurchaseCharptersBean.class);
		return purchaseCharpters;
	}
}
