/*
 * Shared base for magazine-style viewers. onCreate sets PdfEngine mode 3, creates the page-mode
 * toggle, effect settings and toolbar controller, and wires click listeners, while subclasses
 * supply key handling, the layer view and busy or end state through the abstract hooks. On resume,
 * full-screen window flags follow SettingPrefs.isScreenControl while the toolbar is hidden. Zoom
 * controls are created on demand and hidden by a task posted on the handler five seconds after the
 * latest show.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.bookread.ndb.book.MagazineConfig;
import com.baidu.shucheng91.bookread.ndb.view.BaseLayerView;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.ToolbarVisibilityController;
import com.baidu.shucheng91.common.ViewListener;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.PdfEngine;

public abstract class MagazineViewActivity extends SuperViewerActivity {

    protected ZoomControls zoomControls;
    protected Runnable hideControlsTask;
    protected Animation fadeOutAnimation;
    protected Animation fadeInAnimation;
    protected int currentPage = 0;
    /**
     * When true, onPause skips onFileOperationFinished.
     */
    protected boolean controlsLocked = false;
    protected ToggleState pageMode;
    protected View topBar;
    protected View toolbarView;
    protected MagazineConfig effectStore;

    protected abstract boolean handleKey(int keyCode);

    protected abstract void onLoginSuccess();

    protected abstract void onFileOperationFinished();

    protected abstract BaseLayerView getLayerView();

    protected abstract void onLayoutReady();

    protected abstract boolean isBusy();

    protected abstract boolean isAtEnd();

    /**
     * hideControlsTask is both posted to and removed from this handler.
     */
    Handler handler = new MagazineViewHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PdfEngine.getInstance().setMode(3);
        // Starts in state 1; restartActivity reads isActive() from it to fill is_whole_mode.
        pageMode = new ToggleState(1);
        effectStore = new MagazineConfig(this);
        settingContent = SettingPrefs.getInstance();
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!controlsLocked) {
            onFileOperationFinished();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scrollController stays null if its creation threw in initViews, hence the null checks
        // here and in the full-screen helpers.
        if (scrollController != null) {
            scrollController.reset();
        }
    }

    protected void refreshContent() {
        onLoginSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Window flags change only while the toolbar is missing or not visible, so an open toolbar
        // keeps the current layout.
        if (toolbarView == null || toolbarView.getVisibility() != View.VISIBLE) {
            if (SettingPrefs.isScreenControl()) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // FLAG_LAYOUT_NO_LIMITS is added or cleared together with FLAG_FULLSCREEN, so both
                // follow the same setting.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    protected void updateFullScreen() {
        if (scrollController != null) {
            scrollController.show(SettingPrefs.isScreenControl());
        }
    }

    protected void showFullScreenState() {
        if (scrollController != null) {
            scrollController.hide(true, SettingPrefs.isScreenControl());
        }
    }

    protected void restartActivity() {
        finish();
        // The copy keeps the original extras; is_whole_mode is 1 when pageMode is active and 0
        // otherwise.
        Intent i = new Intent(getIntent());
        i.setClass(getBaseContext(), this.getClass());
        i.putExtra("is_whole_mode", pageMode.isActive() ? 1 : 0);
        startActivity(i);

    }

    protected boolean showLockedHint() {
        // Only when the subclass is both busy and at the end: a centered short toast, the stop
        // icon, and true to tell the caller the hint was shown.
        if (isBusy() && isAtEnd()) {
            ToastHelper.showCustomToast(R.string.yk, Gravity.CENTER, Toast.LENGTH_SHORT);
            showStopButton();
            return true;
        }
        return false;
    }

    protected void showStartButton() {
        ((ImageButton) findViewById(R.id.a4i)).setImageResource(R.drawable.z5);
        ViewUtils.addDrawnFlag(findViewById(R.id.a4i));
    }

    protected void showStopButton() {
        ((ImageButton) findViewById(R.id.a4i)).setImageResource(R.drawable.ge);
        ViewUtils.addDrawnFlag(findViewById(R.id.a4i));
    }

    protected void onPageChanged() {
    }

    protected View getZoomControls() {
        // Built once, and the hide task is created here too, so showZoomControls, which does
        // nothing while zoomControls is null, never posts a null task.
        if (zoomControls == null) {
            zoomControls = new ZoomControls(this);
            zoomControls.setVisibility(ZoomControls.GONE);
            zoomControls.setZoomSpeed(0L);
            hideControlsTask = new HideActionBarTask(this);
            zoomControls.setOnZoomInClickListener(new MagazineControlClickListener(this));
            zoomControls.setOnZoomOutClickListener(new MagazineControlAltClickListener(this));

        }
        return zoomControls;
    }

    protected void showZoomControls() {
        if (zoomControls != null) {
            // show and requestFocus run only from GONE, but the hide timer restarts on every call.
            if (zoomControls.getVisibility() == ZoomControls.GONE) {
                zoomControls.show();
                zoomControls.requestFocus();
            }
            resetHideTimer();
        }
    }

    private void resetHideTimer() {
        // Removing first leaves at most one pending hide, so the controls go away 5000 ms after
        // the latest show.
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000L);
    }

    /**
     * Field initializers run at construction, before onCreate, so initViews can hand this listener
     * to the controller.
     */
    private ViewListener scrollListener = new MagazineViewToolbarBinder(this);

    private ToolbarVisibilityController scrollController;

    private void initViews() {
        topBar = findViewById(R.id.t1);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.w);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.at);
        toolbarView = findViewById(R.id.a3y);
        ((ImageView) findViewById(R.id.a0t)).setImageResource(R.drawable.ce);
        ImageButton modeBt = ((ImageButton) findViewById(R.id.a4j));
        modeBt.setImageResource(R.drawable.dq);
        modeBt.setBackgroundResource(R.drawable.dp);
        ImageButton startButton = ((ImageButton) findViewById(R.id.a4i));
        startButton.setImageResource(R.drawable.ge);
        startButton.setBackgroundResource(R.drawable.dp);

        try {
            // Any Throwable from creating or configuring the controller is logged, and
            // bindClickListeners still runs afterwards.
            scrollController = ToolbarVisibilityController.create(this);
            scrollController.setListener(scrollListener);
            scrollController.setViews(new View[]{toolbarView});
        } catch (Throwable e) {
            Logger.e(e);
        }

        bindClickListeners();
    }

    protected View.OnClickListener clickListener = new MagazineViewClickListener(this);

    private void bindClickListeners() {
        // Four views share clickListener.
        findViewById(R.id.a3z).setOnClickListener(clickListener);
        findViewById(R.id.a41).setOnClickListener(clickListener);
        findViewById(R.id.a43).setOnClickListener(clickListener);
        findViewById(R.id.a45).setOnClickListener(clickListener);
    }

    protected View.OnClickListener secondClickListener = new MagazineViewNoOpClickListener(this);

}
