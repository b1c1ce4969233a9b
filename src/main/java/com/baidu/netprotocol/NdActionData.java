/*
 * Decodes a binary activity-center response into a message, a new-item flag and count, and the
 * form data handled by the parent class. parseData reads values positionally through NetReader, so
 * the order of reads is the wire layout.
 */
package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.NetReader;

@SuperTable(version = 7)
public class NdActionData extends SuperStyleFormData {
	private static final long serialVersionUID = 1L;
	public static final String KEY_ACTION_DATA = "action_data";
	public String message;

	/**
	 * 是否提醒用户点进活动中心查看
	 */
	public boolean isActionNewStatus;

	/**
	 * 更新条目数量（用于显示在活动中心 以示提醒）
	 */
	public long actionNewCount;
	public String actionNewCountString;
	public int actionNewStatus;
	public String errorMessage;

	public NdActionData(byte[] datas) {
		super(datas);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append("message: ").append(message).append(", ");
		builder.append("isActionNewStatus: ").append(isActionNewStatus).append(", ");
		builder.append("actionNewCount: ").append(actionNewCount).append(", ");
		builder.append("actionNewCountString: ").append(actionNewCountString);
		return builder.toString();
	}

	@Override
	void parseData(byte[] data) {
		// A null buffer returns at once and leaves every field untouched.
		if (null == data) {
			return;
		}
		NetReader reader = new NetReader(data);
		if (reader.headCheck()) {
			resultState = reader.getResult();
			int dataLen = reader.readInt();
			// A length of 0 means an empty body, so none of the fields below are read.
			if (dataLen != 0) {
				reader.recordBegin();

				actionId = reader.readString();
				applicationId = reader.readString();
				nextUpdateTimeSpan = reader.readInt();

				// These reads must stay in this order, since moving one shifts every later value;
				// any nonzero status, such as 2, sets isActionNewStatus to true.
				message = reader.readString();
				actionNewStatus = reader.readInt();
				isActionNewStatus = actionNewStatus != 0;
				actionNewCount = reader.readInt64();
				actionNewCountString = reader.readString();

				parseFormEntity(reader);
				errorMessage = reader.readString();
				reader.recordEnd();
			}
		} else {
			this.resultState = reader.getResult();
			this.errMsg = reader.getErrorMsg();
		}
		// Form info is read on both the success and the error path.
		formInfo = reader.readFormInfo();
	}
}
