/*
 * Shared start logic for push channels. Each subclass supplies a channel name and the PushPrefs
 * key that holds its registration result. start asks the push service to register only when that
 * key is empty; with a value already saved it only re-announces the binding through
 * PushPrefs.sendPushBroadcast.
 */
package com.nd.android.pandareader.push;

import android.content.Context;

public abstract class BasePushChannel implements PushChannel {
    private final String channelName;
    private final String bindKey;

    public BasePushChannel(String channelName, String bindKey) {
        this.channelName = channelName;
        this.bindKey = bindKey;
    }

    @Override
    public void start(Context context) {
        if (PushPrefs.isMissing(context, bindKey)) {
            startPushService(context);
        } else {
            PushPrefs.sendPushBroadcast(context, channelName);
        }
    }

    /**
     * The flag is stored per channel name, e.g. under key KEY_PUSH_ARG_UPLOADED_huawei for the
     * Huawei channel.
     */
    @Override
    public void setUploaded(Context context, boolean uploaded) {
        PushPrefs.setArgUploaded(context, channelName, uploaded);
    }

    @Override
    public String getPushToken(Context context) {
        return PushPrefs.getValue(context, bindKey);
    }

    protected abstract void startPushService(Context context);

}
