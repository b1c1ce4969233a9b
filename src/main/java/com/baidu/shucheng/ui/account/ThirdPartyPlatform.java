/*
 * Lists three login platforms whose constants also carry the latest OAuth credentials. Since enum
 * constants are singletons, these values are shared process-wide.
 */
package com.baidu.shucheng.ui.account;

public enum ThirdPartyPlatform {
	weixin, qq, weibo;

	private String code;
	private String token;
	private String openId;
	private String uid;

	public void setCode(String code) {
		this.code = code;
	}

	public void setTokenAndOpenId(String token, String openId) {
		this.token = token;
		this.openId = openId;
	}

	public void setTokenAndUid(String token, String uid) {
		this.token = token;
		this.uid = uid;
	}

	// The stored credentials are cleared once they have been put into the query.
	public String toQueryParams() {
		// Example: weixin with code abc gives &type=weixin&oauth_code=abc. Weibo takes the final
		// else branch.
		String queryParams = "&type=" + name();
		if (this == weixin) {
			queryParams += "&oauth_code=" + code;
			code = null;
		} else if (this == qq) {
			queryParams += "&oauth_token=" + token + "&oauth_openid=" + openId;
			token = null;
			openId = null;
		} else {
			queryParams += "&oauth_token=" + token + "&oauth_uid=" + uid;
			token = null;
			uid = null;
		}
		return queryParams;
	}
}
