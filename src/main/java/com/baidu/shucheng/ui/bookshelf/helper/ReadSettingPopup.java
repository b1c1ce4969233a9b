/*
 * Shows the bookshelf's expand menu as a full-width popup under the status bar, with five items
 * sent to one ReadSettingClickListener and two labels taken from SettingPrefs: one for the
 * last-read option and one for the sort value. show logs the open, builds the content view once,
 * refreshes the labels on every show, and opens a new focusable window with a show animation and
 * touch and key listeners. showSettingDialog opens a separate dialog for picking between two
 * options, and OptionToggleListener and LastReadConfirmListener read and set its selected views.
 * dismiss only closes the window; no setting is compared or broadcast.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ReadSettingPopup {

    PopupWindow popupWindow;

    boolean firstShow = true;

    Animation hideAnim;

    Activity activity;

    private int screenHeight;

    private View contentView;

    private View.OnClickListener clickListener = new ReadSettingClickListener(this);

    private Animation showAnim;

    private Animation.AnimationListener animListener = new ReadSettingAnimationListener(this);

    public ReadSettingPopup(Activity act) {
        activity = act;
        initAnimations();
    }

    /**
     * Both animations run 200 ms; the hide animation keeps its end state and reports to
     * animListener, and the screen height is read once here for later window sizing.
     */
    private void initAnimations() {
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.aw);
        showAnim.setDuration(200);
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.z);
        hideAnim.setDuration(200);
        hideAnim.setFillAfter(true);
        hideAnim.setAnimationListener(animListener);

        screenHeight = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(activity);
    }

    /**
     * Builds a new dialog on each call. The four views share one OptionToggleListener, which is
     * given both option rows and the first row's selection view.
     */
    final void showSettingDialog() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(R.string.db);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dw, null);
        View mode1View = contentView.findViewById(R.id.xo);
        View mode1Selection = contentView.findViewById(R.id.xm);
        View mode2View = contentView.findViewById(R.id.xn);
        View mode2Selection = contentView.findViewById(R.id.xl);
        View.OnClickListener globalListener = new OptionToggleListener(this,
                mode1View, mode2View, mode1Selection);

        mode1View.setOnClickListener(globalListener);
        mode1Selection.setOnClickListener(globalListener);
        mode2View.setOnClickListener(globalListener);
        mode2Selection.setOnClickListener(globalListener);
        // When isNeedLastRead is true, the first selection view starts selected and the first row
        // does not; otherwise the reverse. The confirm listener receives these same two views, so
        // their state carries the user's choice.
        boolean needLastRead = SettingPrefs.isNeedLastRead();
        if (needLastRead) {
            mode1Selection.setSelected(true);
            mode1View.setSelected(false);
        } else {
            mode1View.setSelected(true);
            mode1Selection.setSelected(false);
        }

        builder.setView(contentView);
        builder.setPositiveButton(R.string.fj, new LastReadConfirmListener(this, mode1View, mode1Selection));
        // The negative button is given no listener.
        builder.setNegativeButton(R.string.e3, null);
        builder.create().show();
    }

    public boolean isShowing() {
        boolean result = false;
        if(popupWindow != null && popupWindow.isShowing()) {
            result = true;
        }

        return result;
    }

    public void show() {

        // Returning early on a visible popup also skips the log call below, so only real opens are
        // counted.
        if(popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        BookshelfOps.logExpandMenuClick();

        if (contentView == null) {
            contentView = createContentView();
        }

        // Labels are refreshed on every show, so a reused content view shows the current settings.
        updateViews();

        if (contentView != null) {
            // A view can have only one parent, so the reused content view is removed from any old
            // holder before the new window takes it.
            if (contentView.getParent() != null) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) contentView.getParent();
                    parent.removeView(contentView);
                } else if (contentView.getParent() instanceof WindowManager) {
                    WindowManager parent = (WindowManager) contentView.getParent();
                    parent.removeView(contentView);
                }
            }
        }

        int statusHeight = CommonUtils.getStatusBarHeight(activity);

        // Height is screen height minus status bar, e.g. 1920 - 72 = 1848 px, and the window sits
        // at y = statusHeight; the final true makes it focusable for key events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - statusHeight, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.dx);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, statusHeight);

        View mainView = contentView.findViewById(R.id.xa);
        // The main view is set to white on each show, before its animation starts.
        mainView.setBackgroundColor(Color.WHITE);
        mainView.startAnimation(showAnim);
        firstShow = true;
        contentView.setOnTouchListener(new ReadSettingTouchListener(this, mainView));
        contentView.setOnKeyListener(new ReadSettingKeyListener(this, mainView));
    }

    private void updateViews() {
        updateModeLabel(contentView);
        updateFontLabel(contentView);
    }

    /**
     * Inflates the menu and gives five items the same click listener.
     */
    private View createContentView() {
        View view = View.inflate(activity, R.layout.dv, null);
        view.findViewById(R.id.xb).setOnClickListener(clickListener);
        view.findViewById(R.id.xe).setOnClickListener(clickListener);
        view.findViewById(R.id.xh).setOnClickListener(clickListener);
        view.findViewById(R.id.xj).setOnClickListener(clickListener);
        view.findViewById(R.id.xk).setOnClickListener(clickListener);

        return view;
    }

    /**
     * Picks one of two strings from isNeedLastRead and writes it into the mode label.
     */
    private void updateModeLabel(View parent) {
        int resId = SettingPrefs.isNeedLastRead() ? R.string.tf : R.string.es;

        TextView label = (TextView) parent.findViewById(R.id.xd);

        label.setText(resId);
    }

    /**
     * Maps the stored sort value 0, 1, 2 or 3 to one of four strings; any other value leaves the
     * label empty.
     */
    private void updateFontLabel(View parent) {
        Context context = parent.getContext();
        String desc;
        switch (SettingPrefs.getSort()) {
            case 0:
                desc = context.getString(R.string.ku);
                break;
            case 1:
                desc = context.getString(R.string.kv);
                break;
            case 2:
                desc = context.getString(R.string.kw);
                break;
            case 3:
                desc = context.getString(R.string.ks);
                break;
            default:
                desc = "";
                break;
        }

        TextView label = (TextView) parent.findViewById(R.id.xg);
        label.setText(desc);
    }


    /**
     * Drops the content view so the next show inflates a fresh one, then closes the window.
     */
    public void reset() {
        if(contentView != null) {
            contentView = null;
        }

        firstShow = true;

        dismiss();
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Expects popupWindow to be non-null; dismiss checks this before calling.
     */
    final void dismissWindow() {
        popupWindow.dismiss();
    }

    /**
     * Repeat calls do nothing once popupWindow is null, and the null makes isShowing false.
     */
    final void dismiss() {
        if(popupWindow != null) {
            dismissWindow();
            popupWindow = null;
        }
    }
}
