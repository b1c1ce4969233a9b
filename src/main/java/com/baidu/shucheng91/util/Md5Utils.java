package com.baidu.shucheng91.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
	/**
	 * Get MD5 of file, or null on failure.
	 */
	public static String md5OfFile(File file) {
		InputStream is = null;
		String result = null;
		try {
			is = new FileInputStream(file);
			result = md5OfStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads to end of stream in 8 KB chunks. It does not close the stream; md5OfFile does that.
	 */
	public static String md5OfStream(InputStream is) {
		String result = null;
		try {
			int BUFFER_SIZE = 8192;
			byte[] buffer = new byte[BUFFER_SIZE];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while (true) {
				int read = is.read(buffer);
				if (read == -1) {
					break;
				}
				digest.update(buffer, 0, read);
			}

			byte[] hash = digest.digest();
			// Signum 1 keeps the value positive. The value is padded to 32 hex digits, so
			// leading zeros are kept.
			BigInteger bi = new BigInteger(1, hash);
			result = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
