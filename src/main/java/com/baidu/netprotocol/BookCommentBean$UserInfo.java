package com.baidu.netprotocol;

/**
 * Author info nested in each comment. Gson sets every field from the key of the same name; absent
 * keys leave strings null, has_pswd 0 and balance 0f.
 */
public class BookCommentBean$UserInfo {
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
	 * Parsed as float, so amounts with fractions are kept, subject to float precision.
	 */
	private float balance;
	private int has_pswd;

	public BookCommentBean$UserInfo() {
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
