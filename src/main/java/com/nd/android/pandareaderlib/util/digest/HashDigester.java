/*
 * Turns a string or stream into a hex string of its digest. hash and hashText wrap the text's
 * bytes in a stream, and hashStream feeds that stream through the single MessageDigest made in the
 * constructor before toHex encodes the result. Because that digest object is shared per instance,
 * one HashDigester shouldn't be used from several threads at once.
 */
package com.nd.android.pandareaderlib.util.digest;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashDigester {

	private MessageDigest digest = null;
	private char hexChars[] = {};

	/**
	 * If the algorithm is unavailable, digest stays null and every later hashStream returns ""
	 * instead of throwing.
	 */
	public HashDigester() {
		try {
			digest = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException nsa) {
			Logger.error(nsa);
		}
	}

	/**
     * Hash a string for unique internal representation.
     * 
     * @return string equivalent of the hash value.
     */
    public String hash(String key) {
    	return hashText(key);
    }

	/**
     * Hash a string for unique internal representation.
     * 
     * @return string equivalent of the hash value.
     */
    public String hashText(String key) {
        String hashString = null;
        try {
            // A null key throws NullPointerException here; it is caught and printed, and null is
            // returned.
            ByteArrayInputStream bais = new ByteArrayInputStream(key.getBytes());
            hashString = hashStream(bais);
            bais.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return hashString;
    }

	/**
	 * Reads the stream in 8 KB blocks, and digest() resets the object after producing each result.
	 * A read error is logged and gives null. The stream, even one the caller passed in, is closed
	 * in every case.
	 */
	public String hashStream(InputStream key) {
		String hash = null;

		if ( digest != null ) {
			byte buffer[] = new byte[8192];
			int count = 0;
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(key);
				while ((count = is.read(buffer)) > 0) {
					digest.update(buffer, 0, count);
				}
				hash = toHex(digest.digest());
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				try {
					if ( is != null )
						is.close();
				} catch (Exception e) {
					Logger.debug(e);
				}
			}
		} else {
			hash = "";
		}

		return hash;
	}

	private String toHex(byte[] input) { // 將hash字串轉為Hex
		// Each byte yields two characters, high nibble then low, looked up in hexChars; e.g. 0x3C
		// takes hexChars[3] then hexChars[12].
		StringBuilder sb = new StringBuilder(input.length * 2);
		for (int i = 0; i < input.length; i++) {
			sb.append(hexChars[(input[i] & 0xf0) >>> 4]);
			sb.append(hexChars[(input[i] & 0x0f)]);
		}
		return sb.toString();
	}

}
