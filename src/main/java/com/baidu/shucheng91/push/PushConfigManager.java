/*
 * Keeps per-key push notification switches in a HashMap persisted through CommonUtils under one
 * fixed storage name, and syncs them with the server. setPushEnabled sends a change and
 * refreshPushState queries the current value; their callbacks write the map through savePushSwitch
 * and then notify a PushStateCallback. registerPush sends the push channel's binding parameters
 * once a channel provides them.
 */
package com.baidu.shucheng91.push;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.push.PushChannel;
import com.nd.android.pandareader.push.PushChannelManager;

import java.util.HashMap;

public class PushConfigManager {
    /**
     * Skips the request when there is no channel or it yields empty bind parameters; the
     * parameters are appended to the base URL as is.
     */
    static void registerPush(Context context, Looper looper) {
        PushChannel channel = PushChannelManager.getChannel();
        String bindParams = channel != null ? channel.getBindParams(context) : null;
        if (!TextUtils.isEmpty(bindParams)) {
            String url = UrlBuilder.getHotListUrl() + bindParams;
            new DataLoader(looper).loadAsync(RequestType.ACT, 0, url, BdwxResponse.class, null, null, new PushRegisterCallback(context), true);
        }
    }

    /**
     * Uses the application context so callers without a Context can register.
     */
    public static void registerPush(Looper looper) {
        registerPush(ApplicationInit.appContext, looper);
    }

    /**
     * A missing or non-HashMap stored object yields a fresh empty map, so callers never get null;
     * the cast is unchecked, so values are assumed to be Boolean.
     */
    private static HashMap<String, Boolean> getPushSwitchMap() {
        HashMap<String, Boolean> hashMap;
        Object loadObject = CommonUtils.loadObject("pandaiphonepushlisturl");
        if (loadObject == null || !(loadObject instanceof HashMap)) {
            hashMap = null;
        } else {
            hashMap = (HashMap) loadObject;
        }
        return hashMap == null ? new HashMap<>() : hashMap;
    }

    /**
     * Returns the locally stored value at once, false for an empty or unknown key, and also starts
     * a server refresh whose answer arrives later through pushStateCallback and updates the stored
     * map. Even an empty key triggers the refresh.
     */
    public static boolean isPushEnabled(String key, PushStateCallback pushStateCallback) {
        boolean enabled = false;
        HashMap<String, Boolean> switchMap;
        if (!TextUtils.isEmpty(key)) {
            switchMap = getPushSwitchMap();
            if (switchMap != null && switchMap.containsKey(key)) {
                enabled = switchMap.get(key).booleanValue();
            }
        }
        refreshPushState(pushStateCallback, key);
        return enabled;
    }

    /**
     * Loads the whole persisted map, sets one key and saves it back, creating the map when none is
     * stored; empty keys are ignored.
     */
    static void savePushSwitch(String key, boolean enabled) {
        if (!TextUtils.isEmpty(key)) {
            HashMap hashMap;
            Object loadObject = CommonUtils.loadObject("pandaiphonepushlisturl");
            if (loadObject == null || !(loadObject instanceof HashMap)) {
                hashMap = null;
            } else {
                hashMap = (HashMap) loadObject;
            }
            if (hashMap == null) {
                hashMap = new HashMap();
            }
            hashMap.put(key, Boolean.valueOf(enabled));
            CommonUtils.saveObject(hashMap, "pandaiphonepushlisturl");
        }
    }

    /**
     * Nothing is sent without an activity, and the local switch changes only after the server
     * confirms through PushSwitchCallback. The new state is encoded as 1 for on and 2 for off.
     */
    public static void setPushEnabled(BaseActivity baseActivity, boolean enabled, PushStateCallback pushStateCallback, String key) {
        if (baseActivity != null) {
            String operationUrl = UrlBuilder.getOperationUrl(2, enabled ? 1 : 2, new String[]{key});
            if (!TextUtils.isEmpty(operationUrl)) {
                new DataLoader().loadAsync(RequestType.ACT, 7001, operationUrl, BdwxResponse.class, null, null, new PushSwitchCallback(key, enabled, pushStateCallback), true);
            }
        }
    }

    /**
     * The reply goes to PushConfigCallback, which saves the first returned switch and notifies
     * pushStateCallback; an empty URL sends nothing and notifies nobody.
     */
    public static void refreshPushState(PushStateCallback pushStateCallback, String key) {
        String url = UrlBuilder.getFavoriteIdsUrl(2, new String[]{key});
        if (!TextUtils.isEmpty(url)) {
            new DataLoader().loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null, new PushConfigCallback(pushStateCallback), true);
        }
    }
}
