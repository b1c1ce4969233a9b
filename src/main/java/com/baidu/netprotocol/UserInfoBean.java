/*
 * Account profile reply parsed by Gson, whose JSON keys must match the field names exactly. That
 * covers capitalized names such as UserID and NickName as well as lowercase ones such as score and
 * taskLevel. The class also defines Entry, a row type whose template is derived from its code
 * string and which holds a parent reference to a UserInfoBean.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean implements Serializable {

	/**
	 * Java serialization compares this id when reading saved objects, so changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String UserID;// 用户ID
	private String Account;// 账号
	private String NickName;// 昵称
	private String UserHeadImg;// 头像
	private String UserPhone;
	private int NoReadCount;// 消息未读数
	private int NoReadCommentCount;//书评未读数
	private int UserPandaCoin;// 用户阅读币数
	/**
	 * Stored as a float, so a value such as 1.5 parses here, whereas the int fields beside it
	 * would make Gson reject that value.
	 */
	private float UserPandaGiftCoin;// 用户阅读券数
	private boolean SignIn;// 用户是否签到
	private int SignCount;//连续签到天数

	/**
	 * Holds Image items and is left null when the key is missing, since no initializer or
	 * constructor sets it.
	 */
	private ArrayList<Image> scoreImgList;//书架积分区
	private String taskLevel;//积分到下一等级倒计时
	private int score;//总积分
	private int noReadQACount;//消息中心未读消息数

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userId) {
		this.UserID = userId;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public String getUserHeadImg() {
		return UserHeadImg;
	}

	public void setUserHeadImg(String userHeadImg) {
		this.UserHeadImg = userHeadImg;
	}

	public int getNoReadCount() {
		return NoReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.NoReadCount = noReadCount;
	}

	public int getUserPandaCoin() {
		return UserPandaCoin;
	}

	public void setUserPandaCoin(int userPandaCoin) {
		this.UserPandaCoin = userPandaCoin;
	}

	public float getUserPandaGiftCoin() {
		return UserPandaGiftCoin;
	}

	public void setUserPandaGiftCoin(float userPandaGiftCoin) {
		this.UserPandaGiftCoin = userPandaGiftCoin;
	}

	public boolean isSignIn() {
		return SignIn;
	}

	public void setSignIn(boolean signIn) {
		this.SignIn = signIn;
	}

	public int getNoReadCommentCount() {
		return NoReadCommentCount;
	}

	public void setNoReadCommentCount(int noReadCommentCount) {
		NoReadCommentCount = noReadCommentCount;
	}

	public ArrayList<Image> getScoreImgList() {
		return scoreImgList;
	}

	public void setScoreImgList(ArrayList<Image> scoreImgList) {
		this.scoreImgList = scoreImgList;
	}

	public String getTaskLevel() {
		return taskLevel;
	}

	public void setTaskLevel(String taskLevel) {
		this.taskLevel = taskLevel;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getNoReadQACount() {
		return noReadQACount;
	}

	public void setNoReadQACount(int noReadQACount) {
		this.noReadQACount = noReadQACount;
	}

	public int getSignCount() {
		return SignCount;
	}

	public void setSignCount(int SignCount) {
		this.SignCount = SignCount;
	}

	public void setUserPhone(String UserPhone) {
		this.UserPhone=UserPhone;
	}

	public String getUserPhone(){
		return this.UserPhone;
	}

	/**
	 * There is no exception handling, so malformed JSON throws from here, while null or empty
	 * input returns null.
	 */
	public static UserInfoBean getIns(String responseResult) {
		Gson gson = new Gson();
		UserInfoBean data = null;
		data = gson.fromJson(responseResult, UserInfoBean.class);
		return data;
	}

	/** 条目数据结构说明类 */
	public static class Entry implements Serializable {

		private static final long serialVersionUID = 1L;

		public String data;
		public String title;
		public int noCount;
		public String code;
		public String iconResURL;
		public String alias;
		public UserInfoBean parent;// reference

		public int iconResId;
		/** * 条目 模板库 */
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
			 * This enum is separate from RecommandEntry.Template even though it has the same
			 * constants, so values of the two types never compare equal. tag is the string matched
			 * against code.
			 */
			public String tag;
			public String code;
		};

		/**
		 * Code "1" yields temp1, "2" yields temp2, and any other value, null included, yields
		 * auto; templet is not consulted.
		 */
		public Template getTemplate() {

			return Template.temp1.tag.equals(code) ? Template.temp1 : Template.temp2.tag.equals(code) ? Template.temp2
					: Template.auto;
		}

		/** 模板编号 */
		public Template templet;
	}
}
