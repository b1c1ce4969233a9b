/*
 * A bottom-anchored dialog that hosts a web view, sized either to the full screen or to a
 * percentage of the screen height. onCreate picks window flags, inflates the layout and builds a
 * hidden progress overlay. It then hands the web view, title, refresh group, overlay and header to
 * a refresh controller that drives them during loads. The back key steps through the web view's
 * history before closing, and every dismiss stops and destroys the web view.
 */
package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng.ui.base.BaseDialog;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.common.StatusBarUtil;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.common.device.info.DeviceInfo;

public class CommWebViewDialog extends BaseDialog {

    /**
     * Value of heightMode that means match parent. Any other heightMode is a percentage of the
     * screen height, divided by HEIGHT_SCALE.
     */
    public static int FULL_HEIGHT = 100;
    public static int HEIGHT_SCALE = 100;

    private LinearLayout container;
    private RefreshGroup refreshGroup;
    private BaseWebView webView;
    private Context context;
    private TextView titleView;
    /**
     * Either FULL_HEIGHT or a percentage. With 60, the dialog layout is 60 percent of the screen
     * height.
     */
    private final int heightMode;

    public CommWebViewDialog(Context context, int heightMode) {
        super(context, R.style.jf);
        this.context = context;
        this.heightMode = heightMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (heightMode == FULL_HEIGHT) {
            // follow the fullscreen state of the hosting activity
            boolean isHideStatusBar = true;
            if (context instanceof android.app.Activity) {
                Activity activity = (Activity) context;
                int flags = activity.getWindow().getAttributes().flags;
                // Masks FLAG_FULLSCREEN out of the host window's flags to see whether the host is
                // fullscreen.
                isHideStatusBar = ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // A host that is not fullscreen only loses the dim behind the dialog. A fullscreen
            // host, or a context that is not an Activity, makes the dialog fullscreen.
            if (!isHideStatusBar) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.e6);

        RelativeLayout mWebViewDialogLayout = (RelativeLayout) findViewById(R.id.yt);
        if (heightMode == FULL_HEIGHT) {
            mWebViewDialogLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int screenHeight = DeviceInfo.getScreenHeight(context);
            // Integer math, multiplying first. For example, a 1920-pixel screen with heightMode 50
            // gives 1920 * 50 / 100 = 960 pixels. Dividing first would truncate 50 / 100 to zero.
            mWebViewDialogLayout.getLayoutParams().height = screenHeight * heightMode / HEIGHT_SCALE;
        }

        titleView = (TextView) findViewById(R.id.bf);
        refreshGroup = (RefreshGroup) findViewById(R.id.k9);
        View headerView = findViewById(R.id.ka);

        // Every touch on this view is consumed, so it goes no further.
        findViewById(R.id.yu).setOnTouchListener(new TouchConsumeListener(this));

        webView = (BaseWebView) findViewById(R.id.k_);
        // Must run before the controller is built, because it creates the container field that the
        // controller receives. Running it later would hand the controller null.
        initProgressBar();
        WebRefreshController controller = new WebRefreshController(webView, titleView, refreshGroup, container, headerView);
        controller.setupRefresh();

        View closeButton = findViewById(R.id.dh);
        ((ImageView) closeButton).setImageResource(R.drawable.cr);
        closeButton.setOnClickListener(new DismissIfIdleListener(this));

        // The share button from the layout is kept in place but made invisible, so it still takes
        // up space.
        View shareButton = findViewById(R.id.e9);
        ((ImageButton) shareButton).setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the loading overlay: a vertical container that fills the refresh group and is
     * centered in it. It holds one square spinner, sized by a dimension resource, with a 10 dp top
     * margin. The overlay starts hidden.
     */
    private void initProgressBar() {
        if (context instanceof Activity) {
            StatusBarUtil.getStatusBarHeight((Activity) context);
        }
        int viewHeight = context.getResources().getDimensionPixelSize(R.dimen.bg);
        int margin = CommonUtils.dpToPxRounded(10.0f);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        refreshGroup.addView(container, layoutParams);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.da));
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.width = viewHeight;
        contentParams.height = viewHeight;
        contentParams.gravity = Gravity.CENTER;
        contentParams.topMargin = margin;
        container.addView(progressBar, contentParams);
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Gravity, animation and width are applied after super.show. The width is forced to the
        // full screen width.
        super.show();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jg);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DeviceInfo.getScreenWidth(context);
        getWindow().setAttributes(lp);
    }

    /**
     * show runs onCreate on the first call, which creates the web view before the load is made.
     */
    public void showUrl(String url) {
        show();
        webView.loadUrlTagged(url, true);
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Skips the load when the web view already shows exactly this url; TextUtils.equals also
     * treats two nulls as equal. Needs the dialog to have been shown first, because it reads
     * webView directly.
     */
    public void loadUrlIfChanged(String url) {
        String currentUrl = webView.getUrl();
        boolean same = TextUtils.equals(currentUrl, url);
        if (!same) {
            webView.loadUrlTagged(url, true);
        }
    }

    /**
     * Returns true only when the web view had history and went back.
     */
    final boolean goBackIfPossible() {
        boolean handled = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always reported as handled. It steps back in the page history, and closes the
        // dialog only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!goBackIfPossible()) {
                dismiss();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void dismiss() {
        // The web view is stopped, emptied of child views and destroyed on every dismiss,
        // including one triggered by the back key.
        super.dismiss();
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
