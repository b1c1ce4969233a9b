/*
 * Names the charset that TextFileSource detects in a byte buffer.
 */
package com.baidu.shucheng91.bookread.chm.index;

import com.nd.android.pandareaderlib.encoding.TextFileSource;

final class ChmDefaultDecoder implements ChmStringDecoder {

	@Override
	public String decode(byte[] buffer) {
		return  TextFileSource.charsetName(TextFileSource.detectCharsetFromBytes(buffer));
	}

}
