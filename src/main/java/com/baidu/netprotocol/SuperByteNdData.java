/*
 * Abstract base for replies built from a byte array handed to BaseNdData. It adds public action
 * and application ids, a next-update span and form info, none of which this class sets.
 */
package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.FormInfo;

public abstract class SuperByteNdData extends BaseNdData{

	private static final long serialVersionUID = 1L;

	public String actionId;

	public String applicationId;

	public int nextUpdateTimeSpan;

	public FormInfo formInfo;

	public SuperByteNdData(byte[] biData) {
		super(biData);
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		sb.append("actionId: ").append(actionId).append(", ");
		sb.append("applicationId: ").append(applicationId).append(", ");
		sb.append("nextUpdateTimeSpan: ").append(nextUpdateTimeSpan).append(", ");
		// Prints "null" when formInfo is absent instead of failing, and ends the text with a
		// newline.
		sb.append("formInfo: ").append(formInfo != null ? formInfo.toString() : "null").append("\n");
		
		return sb.toString();
	}
}
