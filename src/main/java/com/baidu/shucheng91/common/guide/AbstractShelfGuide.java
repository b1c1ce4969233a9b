/*
 * Base activity for the bookshelf guide screens. On creation it makes sure the default file exists
 * in the app storage directory, and when the cover directory is missing it queues an
 * UpdateCheckTask on TaskExecutor. Subclasses supply getGuideClass and launchGuide, which
 * ShelfGuideLauncher calls on an instance. The back key is swallowed, so it cannot close the
 * screen.
 */
package com.baidu.shucheng91.common.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.storage.StorageSetup;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

public abstract class AbstractShelfGuide extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedSkinSwitch = false;
        super.onCreate(savedInstanceState);

        String appDir = StoragePaths.getOrCreateAppDir();
        if (!TextUtils.isEmpty(appDir)) {
            // Uses the app directory when getOrCreateAppDir returned exactly that path, and the
            // data-directory path otherwise.
            String storageDir = appDir.equals(StoragePaths.getAppDirPath()) ?
                    StoragePaths.getAppDirPath() : StoragePaths.getDataAppDirPath();
            StorageSetup.ensureDefaultFile(storageDir);
        }

        scheduleUserGradeCheck();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void scheduleUserGradeCheck() {
        if (StorageSetup.isCoverDirMissing()) {
            TaskExecutor.execute(new UpdateCheckTask(this));
        }
    }

    abstract Class getGuideClass();

    abstract void launchGuide(BaseFragment fragment);
}
