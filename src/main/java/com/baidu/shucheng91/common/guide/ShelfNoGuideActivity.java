/*
 * Guide variant that shows nothing. The activity finishes right after the base setup in
 * AbstractShelfGuide.onCreate and exits with no transition. Its launchGuide opens no screen; when
 * MainActivity.checkReplaceTag returns true, it repeats the default-file setup and saves the guide
 * code instead.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.util.storage.StorageSetup;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

public class ShelfNoGuideActivity extends AbstractShelfGuide {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    void launchGuide(BaseFragment fragment) {
        Activity topActivity = fragment.getFragmentActivity();
        // The fragment's activity must be a MainActivity, otherwise this cast throws
        // ClassCastException.
        if (((MainActivity) topActivity).checkReplaceTag()) {
            String appDir = StoragePaths.getOrCreateAppDir();
            if (!TextUtils.isEmpty(appDir)) {
                String storageDir = appDir.equals(StoragePaths.getAppDirPath()) ?
                        StoragePaths.getAppDirPath() : StoragePaths.getDataAppDirPath();
                StorageSetup.ensureDefaultFile(storageDir);
            }

            GuidePreferences.getInstance().saveGuideCode();
        }
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    Class getGuideClass() {
        return ShelfNoGuideActivity.class;
    }
}
