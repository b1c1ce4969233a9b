/*
 * Static helpers that each build an account URL through UrlBuilder and send it asynchronously on
 * the given DataLoader; the parsed BdwxResponse goes to the caller's callback. Every request uses
 * RequestType.ACT with id 7001, so a callback shared between them cannot tell them apart by id.
 */
package com.baidu.shucheng.ui.account;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.RequestType;

public class AccountRequests {
    public static void requestAccountInfo(String phone, DataLoader dataLoader, LoadCallback<BdwxResponse> callback) {
        // A null loader means no request and no callback at all; every helper here behaves the
        // same way.
        if (dataLoader != null) {
            String requestUrl = UrlBuilder.getPhoneUrl(phone);
            dataLoader.loadAsync(RequestType.ACT, 7001, requestUrl, BdwxResponse.class
                    , null, null, callback, true);
        }
    }

    public static void requestLogin(String phone, String validateCode, String token, DataLoader dataLoader, LoadCallback<BdwxResponse> callback) {
        if (dataLoader != null) {
            String requestUrl = UrlBuilder.getVerifyCodeUrl(phone, validateCode, token);
            dataLoader.loadAsync(RequestType.ACT, 7001, requestUrl, BdwxResponse.class
                    , null, null, callback, true);
        }
    }

    /**
     * The checked crypto exceptions in the throws clause pass straight to the caller; nothing here
     * catches them.
     */
    public static void requestEncryptedLogin(String phone, String passwd, String token, DataLoader dataLoader, LoadCallback<BdwxResponse> callback)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (dataLoader != null) {
            String requestUrl = UrlBuilder.getLoginUrl(phone, passwd, token);
            dataLoader.loadAsync(RequestType.ACT, 7001, requestUrl, BdwxResponse.class
                    , null, null, callback, true);
        }
    }

    public static void requestPasswordReset(String phone, DataLoader dataLoader, LoadCallback<BdwxResponse> callback) {
        if (dataLoader != null) {
            // This request's URL comes from UrlBuilder.getTypeListUrl, with only the phone number
            // as input.
            String requestUrl = UrlBuilder.getTypeListUrl(phone);
            dataLoader.loadAsync(RequestType.ACT, 7001, requestUrl, BdwxResponse.class
                    , null, null, callback, true);
        }
    }
}
