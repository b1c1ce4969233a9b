/*
 * Serializable image record of id, source and count, with field-based equality and a text form for
 * logging.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;

import java.io.Serializable;

public class Image implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int id;
	public String imgSrc;
	public int imgNums;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("id: ").append(id).append(", ");
		builder.append("imgSrc: ").append(imgSrc).append(", ");
		builder.append("imgNums: ").append(imgNums).append(", ");
		
		return builder.toString();
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = super.equals(o);
		// When o is not the same object, another Image is equal if all three fields match;
		// TextUtils.equals treats two null sources as equal.
		if (!ret && null != o && o instanceof Image) {
			Image image = (Image) o;
			if (id == image.id
					&& TextUtils.equals(imgSrc, image.imgSrc)
					&& imgNums == image.imgNums){
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;	
	}
}
