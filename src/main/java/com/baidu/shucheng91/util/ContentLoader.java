/*
 * Builds a signature from two strings by summing chosen character codes and hashing the decimal
 * text of that sum. md5 turns any string into a lowercase hex digest string.
 */
package com.baidu.shucheng91.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ContentLoader {

    /**
     * Only even-valued characters of originStr and odd-valued characters of publicKey are counted.
     * For example, originStr "AB" (65, 66) adds 66 and publicKey "AB" adds 65, so hash is 131 and
     * md5("131") is returned. The int sum wraps on overflow. A null argument throws
     * NullPointerException at length().
     */
    public static String buildSignature(String originStr, String publicKey) {
        int hash = 0;
        for (int i = 0, length = originStr.length(); i < length; i++) {
            if (originStr.charAt(i) % 2 == 0) {
                hash += originStr.charAt(i);
            }
        }
        for (int i = 0, length = publicKey.length(); i < length; i++) {
            if (publicKey.charAt(i) % 2 == 1) {
                hash += publicKey.charAt(i);
            }
        }
        return md5("" + hash);
    }

    public static String md5(String text) {
        String hash = null;
        try {
            byte[] bytes = text.getBytes();
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(bytes);
            byte[] result = digest.digest();
            StringBuilder builder = new StringBuilder();
            byte[] digestBytes = result;
            int count = result.length;

            for (int index = 0; index < count; ++index) {
                byte b = digestBytes[index];
                // Masking with 255 turns the signed byte into 0..255. The padding below keeps each
                // byte at two hex digits, so 0x0a becomes "0a" and not "a".
                String hex = Integer.toHexString((b) & 255);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                builder.append(hex);
            }

            hash = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            throw new IllegalStateException("MD5加密出现错误");
        }

        return hash;
    }
}
