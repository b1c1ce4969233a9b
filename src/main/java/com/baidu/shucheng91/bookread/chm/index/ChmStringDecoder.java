package com.baidu.shucheng91.bookread.chm.index;

/**
 * Works out the charset of the raw title bytes of a CHM table of contents.
 */
public interface ChmStringDecoder {

	String decode(byte[] buffer);
}
