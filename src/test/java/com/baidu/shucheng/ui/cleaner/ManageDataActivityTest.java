/*
 * Robolectric tests of ManageDataActivity. One test checks that deletePath removes a folder under
 * the cache directory along with the nested folder and file inside it. The other checks the built
 * screen: it has no action bar, its window carries the no-title feature, and the application label
 * equals string aw.
 */
package com.baidu.shucheng.ui.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.nd.android.pandareader.R;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ManageDataActivityTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Test
    public void deletePathRemovesAFolderAndItsFiles() throws Exception {
        ManageDataActivity activity = Robolectric.buildActivity(ManageDataActivity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "books");
        // mkdirs returns true only when it creates the folders, so this assert also fails if
        // books/sub was left behind by an earlier run.
        assertTrue(new File(dir, "sub").mkdirs());
        assertTrue(new File(dir, "sub/a.txt").createNewFile());
        activity.deletePath(dir.getAbsolutePath());
        assertFalse(dir.exists());
    }

    /** A screen of the manifest without a theme of its own has no title bar (no class name above it); the app has its name. */
    @Test
    public void screensShowNoTitleBarAndTheAppHasItsName() {
        ManageDataActivity activity = Robolectric.buildActivity(ManageDataActivity.class).setup().get();
        assertNull(activity.getActionBar());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(activity.getString(R.string.aw), activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
    }
}
