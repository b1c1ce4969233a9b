package com.baidu.netprotocol;

import java.io.Serializable;

public class ConfigBean$OAuthConfig implements Serializable {
	private String obletec_number;

	private String oauth;
	
	private String task_center;

	/**
	 * True only for the exact lowercase string "true"; null, "TRUE" or "1" give false.
	 */
	public boolean isOauth() {
		return "true".equals(oauth);
	}

	public void setOauth(String oauth) {
		this.oauth = oauth;
	}

	public String getObletec_number() {
		return obletec_number;
	}

	public void setObletec_number(String obletec_number) {
		this.obletec_number = obletec_number;
	}
	
	public boolean isShowTaskCenter(){
		return "true".equals(task_center);
	}
	
	public void setTask_center(String task_center) {
		this.task_center = task_center;
	}
}
