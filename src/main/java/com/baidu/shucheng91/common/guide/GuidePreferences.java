/*
 * Process-wide singleton over the SYSTEM_SETTING preferences. It tracks whether the device code
 * stored under code_guide still matches the current one. The comparison is made once, in the
 * constructor; saveGuideCode then writes the current code and clears the flag. isCodeChanged
 * therefore reflects the state at creation or at the last save.
 */
package com.baidu.shucheng91.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sdk.device.util.DeviceInfo;

import com.baidu.shucheng91.ApplicationInit;

public final class GuidePreferences {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile GuidePreferences instance;

    private boolean codeChanged;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private boolean shelfCodeQuit = false;
    private boolean shelfCodeShow = true;

    private GuidePreferences() {
        loadState();
    }

    public static GuidePreferences getInstance() {
        if (instance == null) {
            synchronized (GuidePreferences.class) {
                if (instance == null) {
                    instance = new GuidePreferences();
                }
            }
        }

        return instance;
    }

    public void saveGuideCode() {
        codeChanged = false;
        SharedPreferences.Editor editor = getPrefsEditor();
        String deviceCode = DeviceInfo.getDeviceCode(ApplicationInit.appContext);
        editor.putString("code_guide", deviceCode);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public boolean isCodeChanged() {
        return codeChanged;
    }

    private void loadState() {
        shelfCodeShow = getPrefs().getBoolean("shelf_code_is_show", true);
        shelfCodeQuit = getPrefs().getBoolean("shelf_code_is_quit", false);
        // True whenever the stored value differs from the current device code.
        codeChanged = !DeviceInfo.getDeviceCode(ApplicationInit.appContext)
                .equals(getPrefs().getString("code_guide", ""));
    }

    private SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        return prefs;
    }

    private SharedPreferences.Editor getPrefsEditor() {
        // One editor is created lazily and reused for every save.
        if (prefsEditor == null)
            prefsEditor = getPrefs().edit();
        return prefsEditor;
    }

}
