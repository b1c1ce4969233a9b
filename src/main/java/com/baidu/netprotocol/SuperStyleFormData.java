package com.baidu.netprotocol;

import com.baidu.netprotocol.netreader.NetReader;

/**
 * Protocol data whose record carries form entities after the class's own fields.
 */
public abstract class SuperStyleFormData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	public SuperStyleFormData(byte[] biData) {
		super(biData);
	}

	/**
	 * Reads the form entities: an int count, then one record each. No screen shows their
	 * contents, so each record is passed over whole and the fields after them read in place.
	 */
	protected void parseFormEntity(NetReader reader) {
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			reader.recordBegin();
			reader.recordEnd();
		}
	}
}
