/*
 * Activity that shows position 0 of ScanResultPagerAdapter in its container, adding it by calling
 * the adapter's instantiateItem, setPrimaryItem and finishUpdate directly. As a FileOperationHost
 * it records data changes, so finish can ask the bookshelf handler to reload.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.SlidingBackActivity;
import com.nd.android.pandareader.dudu.R;

public class ScanResultActivity extends SlidingBackActivity implements FileOperationHost {

    private FrameLayout contentContainer;
    private boolean dataChanged;

    private android.support.v4.app.FragmentPagerAdapter pagerAdapter = new ScanResultPagerAdapter(this, getSupportFragmentManager());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        mStatusBarSetter.apply();
        contentContainer = (FrameLayout) findViewById(R.id.ea);

        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentContainer, 0);
        pagerAdapter.setPrimaryItem(contentContainer, 0, fragment);
        // finishUpdate commits the fragment transaction that instantiateItem started.
        pagerAdapter.finishUpdate(contentContainer);
    }

    @Override
    public boolean onLoginSuccess() {
        // Always false, so DisableBarTask and EnableBarTask do nothing for this host.
        return false;
    }

    /**
     * No filter bar here, so there is nothing to reset.
     */
    @Override
    public void resetResults() {

    }

    @Override
    public void onFileOperationFinished() {

    }

    @Override
    public void refreshFileList() {
        // Only marks the change; finish sends the reload request.
        dataChanged = true;
    }

    @Override
    public void finish() {
        if (dataChanged) {
            Handler fromServer = BookshelfManager.getInstance().getHandler();
            if (fromServer != null) {
                // asks the bookshelf to reload its content
                fromServer.sendEmptyMessage(101);
            }
        }
        super.finish();
    }
}
