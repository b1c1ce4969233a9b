/*
 * Static entry point that forwards guide calls to a single ShelfNoGuideActivity created with new.
 * Its launchGuide and getGuideClass therefore run as plain methods, outside any activity
 * lifecycle.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.ui.base.BaseFragment;

public class ShelfGuideLauncher {

    private static final AbstractShelfGuide guideInstance = new ShelfNoGuideActivity();

    public static Class getGuideClass() {
        return guideInstance.getGuideClass();
    }

    public static void launchGuide(BaseFragment fragment) {
        guideInstance.launchGuide(fragment);
    }

    public static void launchGuideForResult(Activity activity, int requestCode) {
        // Continues only when the held instance is a ShelfNoGuideActivity, which is true of the
        // current field.
        if (!(guideInstance instanceof ShelfNoGuideActivity)) return;
        activity.startActivityForResult(new Intent(activity, guideInstance.getGuideClass()), requestCode);
    }

}
