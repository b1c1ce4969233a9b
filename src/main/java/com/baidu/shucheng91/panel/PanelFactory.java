package com.baidu.shucheng91.panel;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 控制器工厂类
 */
public class PanelFactory {

    /**
     * Creates a panel by reflection. It returns null when the class or activity is null or the
     * call is off the main thread. If onPanelCreate throws after the instance was made, the
     * exception is logged and that partly set-up panel is still returned. A newInstance failure
     * returns null.
     */
    public static BasePanel create(Class<? extends BasePanel> panelClass, Activity activity, Bundle bundle) {
        boolean isMain = panelClass != null;
        BasePanel tempPanel = null;
        try {
            isMain &= CommonUtils.isMainThread() && activity != null;

            if (isMain) {
                BasePanel panel = tempPanel = panelClass.newInstance();
                if (panel != null) {
                    panel.activity = activity;
                    panel.onPanelCreate(bundle);
                }
                return panel;
            }
            return null;
        } catch (Exception e) {
            Logger.e(e);
        }
        return tempPanel;
    }
}
