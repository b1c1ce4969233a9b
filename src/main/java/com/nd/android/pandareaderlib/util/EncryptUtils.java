package com.nd.android.pandareaderlib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a secret (the login password) for a request URL: DES/CBC/PKCS5Padding with the
 * transport key as key and IV, then Base64 and URL encoding.
 */
public final class EncryptUtils {

    /** Transport key shared with the app's server (the first 8 bytes are used). */
    public static final String TRANSPORT_KEY = "pandardr";

    private EncryptUtils() {
    }

    public static String encrypt(String text) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] key = TRANSPORT_KEY.getBytes("UTF-8");
        SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(key, 0, 8));
        byte[] out = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
        return URLEncoder.encode(Base64.encodeToString(out, Base64.NO_WRAP), "UTF-8");
    }
}
