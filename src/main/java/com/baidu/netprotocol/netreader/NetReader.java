package com.baidu.netprotocol.netreader;

import com.baidu.netprotocol.BaseNdData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads the app's binary response protocol, in network byte order (big-endian):
 * <pre>
 * int result                       the head: 10000 means success
 * success: int dataLen, then (when dataLen != 0) one record: int recordLen, the record's fields
 * failure: string errorMsg
 * then, on both paths, the form info: int count, count strings (absent means no form info)
 * </pre>
 * A string is an int byte length (-1 for null) and that many UTF-8 bytes. recordEnd() moves to
 * the end of the record that recordBegin() opened, so fields a newer server appends are skipped.
 * Reading past the end of the data throws IllegalStateException.
 */
public class NetReader {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] data;
	private int pos;
	private int result = BaseNdData.RESULT_SEVER_RESPONSE_ERROR;
	private final ArrayList<Integer> recordEnds = new ArrayList<Integer>();

	public NetReader(byte[] data) {
		this.data = data != null ? data : new byte[0];
	}

	/**
	 * Reads the head. True only when it holds the success result; data too short for a head
	 * leaves the result at RESULT_SEVER_RESPONSE_ERROR.
	 */
	public boolean headCheck() {
		if (data.length - pos < 4) {
			return false;
		}
		result = readInt();
		return result == BaseNdData.RESULT_SUCCSSED;
	}

	public int getResult() {
		return result;
	}

	/**
	 * The error message that follows a failed head, or null when the data ends there.
	 */
	public String getErrorMsg() {
		if (data.length - pos < 4) {
			return null;
		}
		return readString();
	}

	public int readInt() {
		need(4);
		int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
				| ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public long readInt64() {
		long high = readInt() & 0xffffffffL;
		long low = readInt() & 0xffffffffL;
		return (high << 32) | low;
	}

	public String readString() {
		int len = readInt();
		if (len < 0) {
			return null;
		}
		need(len);
		String s = new String(data, pos, len, UTF8);
		pos += len;
		return s;
	}

	public void recordBegin() {
		int len = readInt();
		if (len < 0) {
			throw new IllegalStateException("negative record length " + len);
		}
		need(len);
		recordEnds.add(pos + len);
	}

	public void recordEnd() {
		if (recordEnds.isEmpty()) {
			throw new IllegalStateException("recordEnd without recordBegin");
		}
		int end = recordEnds.remove(recordEnds.size() - 1);
		if (pos > end) {
			throw new IllegalStateException("record read past its end");
		}
		pos = end;
	}

	/**
	 * The toasts to show after a form was sent, or null when the data holds no form info.
	 */
	public FormInfo readFormInfo() {
		if (data.length - pos < 4) {
			return null;
		}
		int count = readInt();
		FormInfo info = new FormInfo();
		info.toastList = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			info.toastList.add(readString());
		}
		return info;
	}

	private void need(int n) {
		int limit = recordEnds.isEmpty() ? data.length : recordEnds.get(recordEnds.size() - 1);
		if (n < 0 || limit - pos < n) {
			throw new IllegalStateException("data ends at " + limit + ", need " + n + " bytes at " + pos);
		}
	}
}
