package com.nd.android.pandareader.push;

import android.content.Context;

public interface PushChannel {

    void start(Context context);

    void setUploaded(Context context, boolean uploaded);

    String getBindParams(Context context);

    /** The id the push service registered this device under, or null before registration. */
    String getPushToken(Context context);
}
