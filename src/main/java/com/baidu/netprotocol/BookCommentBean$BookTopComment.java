package com.baidu.netprotocol;

/**
 * Pinned or recommended comment from book_top_comment_list. Flags are strings and are read through
 * isTop and isRecommend.
 */
public class BookCommentBean$BookTopComment {
	private String cm_id;
	private String book_id;
	private int cm_starlevel;
	private String cm_content;
	/**
	 * 1为官方推荐,0为不推
	 */
	private String cm_recommend;
	private String cm_toprank;
	private BookCommentBean$UserInfo userinfo;

	public BookCommentBean$BookTopComment() {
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

	public BookCommentBean$UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(BookCommentBean$UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/**
	 * True only for the exact string "1"; null, "0" or any other text gives false.
	 */
	public boolean isTop() {
		return "1".equals(cm_toprank);
	}

	public boolean isRecommend() {
		return "1".equals(cm_recommend);
	}
}
