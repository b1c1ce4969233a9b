/*
 * The tip stored under the key "necessary". Unlike the other tips, it uses its own title and
 * button resources, and its message is R.string.yy.
 */
package com.baidu.shucheng91.tips;

import android.content.Context;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

class NecessaryTip extends BaseTip {

    public NecessaryTip(Context context) {
        super(context);
    }

    /**
     * Names the SharedPreferences entry in which BaseTip keeps this tip's flag. Changing the key
     * loses the saved choice.
     */
    @Override
    public String getKey() {
        return "necessary";
    }

    @Override
    public String getTitle() {
        // Texts come from ApplicationInit.appContext, not the context passed to the constructor.
        return ApplicationInit.appContext.getString(R.string.yu);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.yy);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.fj);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.dl);
    }


}
