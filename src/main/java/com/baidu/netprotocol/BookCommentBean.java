/*
 * Holds one page of book comments parsed from JSON: a total count, a list of ordinary comments and
 * a list of pinned or recommended top comments, each carrying its author's UserInfo. getIns is the
 * entry point. Gson fills the private fields by reflection from JSON keys that must match the
 * field names exactly, since none carry @SerializedName, so renaming a field silently drops its
 * value. The remaining methods only read and write fields, and nothing keeps count in step with
 * the list sizes.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

public class BookCommentBean {

	/**
	 * Total comment count as sent by the server; nothing here ties it to the sizes of the two
	 * lists.
	 */
	private int count;
	/**
	 * Null when the JSON has no book_comment_list key, because Gson leaves missing fields at their
	 * defaults.
	 */
	private List<BookCommentBean.BookComment> book_comment_list;
	/**
	 * Uses its own element type because top comments carry their rank and recommend flags as
	 * strings rather than ints.
	 */
	private List<BookCommentBean.BookTopComment> book_top_comment_list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<BookCommentBean.BookComment> getBook_comment_list() {
		return book_comment_list;
	}

	public void setBook_comment_list(List<BookCommentBean.BookComment> book_comment_list) {
		this.book_comment_list = book_comment_list;
	}

	public List<BookCommentBean.BookTopComment> getBook_top_comment_list() {
		return book_top_comment_list;
	}

	public void setBook_top_comment_list(
			List<BookCommentBean.BookTopComment> book_top_comment_list) {
		this.book_top_comment_list = book_top_comment_list;
	}

	/**
	 * Returns null when the input is null or empty, since Gson yields null then, and also when
	 * parsing throws, after logging the error; callers must check for null.
	 */
	public static BookCommentBean getIns(String data) {
		Gson gson = new Gson();
		BookCommentBean bean = null;
		try {
			bean = gson.fromJson(data, BookCommentBean.class);
		} catch (Exception e) {
			Logger.error(e);
		}
		return bean;
	}

	/**
	 * One ordinary comment from book_comment_list; numeric fields default to 0 and strings to null
	 * when the JSON omits them.
	 */
	public static class BookComment {
		private String cm_id;
		private String book_id;
		private String user_id;
		private int cm_starlevel;
		private String cm_content;
		private String cm_time;
		private int cm_goodnum;
		private int cm_reply;
		private int cm_recommend;
		private int cm_toprank;
		private int cm_valid;
		private int cm_reward;
		private String cm_title;
		/**
		 * Author details, using the same type as BookTopComment; null when the key is missing.
		 */
		private BookCommentBean.UserInfo userinfo;
		/**
		 * Read through is_click_good(); Gson fills it from the JSON key of the same name and it
		 * defaults to false.
		 */
		private boolean is_click_good;

		public BookComment() {
			super();
		}

		public String getCm_id() {
			return cm_id;
		}

		public void setCm_id(String cm_id) {
			this.cm_id = cm_id;
		}

		public String getBook_id() {
			return book_id;
		}

		public void setBook_id(String book_id) {
			this.book_id = book_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public int getCm_starlevel() {
			return cm_starlevel;
		}

		public void setCm_starlevel(int cm_starlevel) {
			this.cm_starlevel = cm_starlevel;
		}

		public String getCm_content() {
			return cm_content;
		}

		public void setCm_content(String cm_content) {
			this.cm_content = cm_content;
		}

		public String getCm_time() {
			return cm_time;
		}

		public void setCm_time(String cm_time) {
			this.cm_time = cm_time;
		}

		public int getCm_goodnum() {
			return cm_goodnum;
		}

		public void setCm_goodnum(int cm_goodnum) {
			this.cm_goodnum = cm_goodnum;
		}

		public int getCm_valid() {
			return cm_valid;
		}

		public void setCm_valid(int cm_valid) {
			this.cm_valid = cm_valid;
		}

		public int getCm_recommend() {
			return cm_recommend;
		}

		public void setCm_recommend(int cm_recommend) {
			this.cm_recommend = cm_recommend;
		}

		public int getCm_toprank() {
			return cm_toprank;
		}

		public void setCm_toprank(int cm_toprank) {
			this.cm_toprank = cm_toprank;
		}

		public int getCm_reply() {
			return cm_reply;
		}

		public void setCm_reply(int cm_reply) {
			this.cm_reply = cm_reply;
		}

		public int getCm_reward() {
			return cm_reward;
		}

		public void setCm_reward(int cm_reward) {
			this.cm_reward = cm_reward;
		}

		public String getCm_title() {
			return cm_title;
		}

		public void setCm_title(String cm_title) {
			this.cm_title = cm_title;
		}

		public BookCommentBean.UserInfo getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(BookCommentBean.UserInfo userinfo) {
			this.userinfo = userinfo;
		}

		public boolean is_click_good() {
			return is_click_good;
		}

		public void setIs_click_good(boolean is_click_good) {
			this.is_click_good = is_click_good;
		}

	}

	/**
	 * A pinned or recommended comment from book_top_comment_list; cm_recommend and cm_toprank stay
	 * strings and are read through isRecommend and isTop.
	 */
	public static class BookTopComment {
		private String cm_id;
		private String book_id;
		private int cm_starlevel;
		private String cm_content;
		/**
		 * 1为官方推荐,0为不推
		 */
		private String cm_recommend;
		private String cm_toprank;
		private BookCommentBean.UserInfo userinfo;

		public BookTopComment() {
			super();
		}

		public String getCm_id() {
			return cm_id;
		}

		public void setCm_id(String cm_id) {
			this.cm_id = cm_id;
		}

		public String getBook_id() {
			return book_id;
		}

		public void setBook_id(String book_id) {
			this.book_id = book_id;
		}

		public int getCm_starlevel() {
			return cm_starlevel;
		}

		public void setCm_starlevel(int cm_starlevel) {
			this.cm_starlevel = cm_starlevel;
		}

		public String getCm_content() {
			return cm_content;
		}

		public void setCm_content(String cm_content) {
			this.cm_content = cm_content;
		}

		public String getCm_recommend() {
			return cm_recommend;
		}

		public void setCm_recommend(String cm_recommend) {
			this.cm_recommend = cm_recommend;
		}

		public String getCm_toprank() {
			return cm_toprank;
		}

		public void setCm_toprank(String cm_toprank) {
			this.cm_toprank = cm_toprank;
		}

		public BookCommentBean.UserInfo getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(BookCommentBean.UserInfo userinfo) {
			this.userinfo = userinfo;
		}

		/**
		 * True only for the exact string "1"; null, "0", " 1" or any other value count as not
		 * pinned, and a null field gives false because the literal is the receiver.
		 */
		public boolean isTop() {
			return "1".equals(cm_toprank);
		}

		/**
		 * Same string test as isTop: only "1" marks the comment recommended.
		 */
		public boolean isRecommend() {
			return "1".equals(cm_recommend);
		}
	}

	/**
	 * Profile of a comment's author, embedded in both comment kinds.
	 */
	public static class UserInfo {
		private String channelId;
		private String appNewer;
		private String bind_phone;
		private String vip;
		private String gender;
		private String login_type;
		private String nick;
		private String pic;
		private String third_name;
		private String token;
		private String uid;
		private String refresh_token;
		/**
		 * Parsed as float, so a fractional balance keeps its decimals within float precision.
		 */
		private float balance;
		/**
		 * An int flag, unlike the string flags above; no helper here interprets it.
		 */
		private int has_pswd;

		public UserInfo() {
			super();
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getAppNewer() {
			return appNewer;
		}

		public void setAppNewer(String appNewer) {
			this.appNewer = appNewer;
		}

		public String getVip() {
			return vip;
		}

		public void setVip(String vip) {
			this.vip = vip;
		}

		public String getBind_phone() {
			return bind_phone;
		}

		public void setBind_phone(String bind_phone) {
			this.bind_phone = bind_phone;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public int getHas_pswd() {
			return has_pswd;
		}

		public void setHas_pswd(int has_pswd) {
			this.has_pswd = has_pswd;
		}

		public String getLogin_type() {
			return login_type;
		}

		public void setLogin_type(String login_type) {
			this.login_type = login_type;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getThird_name() {
			return third_name;
		}

		public void setThird_name(String third_name) {
			this.third_name = third_name;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getRefresh_token() {
			return refresh_token;
		}

		public void setRefresh_token(String refresh_token) {
			this.refresh_token = refresh_token;
		}

		public float getBalance() {
			return balance;
		}

		public void setBalance(float balance) {
			this.balance = balance;
		}

	}
}
