/*
 * The tip stored under the key "location". Its title and button texts are the same resources used
 * by PowerTip and SmsTip, and its message is R.string.yx.
 */
package com.baidu.shucheng91.tips;

import android.content.Context;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

class LocationTip extends BaseTip {

    public LocationTip(Context context) {
        super(context);
    }

    /**
     * Names the SharedPreferences entry in which BaseTip keeps this tip's flag. Changing the key
     * loses the saved choice.
     */
    @Override
    public String getKey() {
        return "location";
    }

    @Override
    public String getTitle() {
        // Texts come from ApplicationInit.appContext, not the context passed to the constructor.
        return ApplicationInit.appContext.getString(R.string.yv);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.yx);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.yt);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.yp);
    }


}
