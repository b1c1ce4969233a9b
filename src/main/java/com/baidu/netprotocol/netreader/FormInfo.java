/*
 * Carries form-submission toast messages and prints them in brackets.
 */
package com.baidu.netprotocol.netreader;

import java.io.Serializable;
import java.util.ArrayList;

public class FormInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<String> toastList;//表单提交toast
	
	@Override
	public String toString() {
		// Each toast gets a trailing comma, so a and b print as [a,b,], and a null list prints [].
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if(toastList != null){
			for (String toast : toastList) {
				sb.append(toast).append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
