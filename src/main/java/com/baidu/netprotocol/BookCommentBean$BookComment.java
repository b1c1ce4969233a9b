package com.baidu.netprotocol;

/**
 * One comment in book_comment_list. Gson fills fields by their exact names, so renaming a field
 * leaves it at null, 0 or false.
 */
public class BookCommentBean$BookComment {
	private String cm_id;
	private String book_id;
	private String user_id;
	private int cm_starlevel;
	private String cm_content;
	private String cm_time;
	private int cm_goodnum;
	private int cm_reply;
	/**
	 * cm_recommend and cm_toprank are ints here, while BookTopComment holds the same keys as
	 * strings with "1" meaning set.
	 */
	private int cm_recommend;
	private int cm_toprank;
	private int cm_valid;
	private int cm_reward;
	private String cm_title;
	private BookCommentBean$UserInfo userinfo;
	private boolean is_click_good;

	public BookCommentBean$BookComment() {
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

	public BookCommentBean$UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(BookCommentBean$UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * The getter does not follow the isX naming rule, but Gson reads the field directly, so
	 * parsing is unaffected.
	 */
	public boolean is_click_good() {
		return is_click_good;
	}

	/**
	 * Changes only this local copy; nothing here sends it back to the server.
	 */
	public void setIs_click_good(boolean is_click_good) {
		this.is_click_good = is_click_good;
	}

}
