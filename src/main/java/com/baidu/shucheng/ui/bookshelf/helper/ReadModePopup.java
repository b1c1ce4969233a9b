/*
 * Shows a full-width popup under the status bar for choosing one of four sort values (0 to 3) and
 * a page mode, with every tap sent to one SortClickListener. show builds the content view lazily,
 * detaches it from any old parent, opens a new PopupWindow, plays the show animation, installs
 * touch and key listeners, and marks the current choices from SettingPrefs. dismiss closes the
 * window and, if the folder-site or sort setting has changed since show, clears the bookshelf's
 * checked files and sends message 109 to the bookshelf handler. The package-private fields are
 * there for the listener classes in this package.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class ReadModePopup {

    PopupWindow popupWindow;

    private View contentView;

    private Activity activity;

    /**
     * Set back to true by both show and reset.
     */
    boolean firstShow = true;

    Animation hideAnim;

    private Animation showAnim;

    private View.OnClickListener clickListener = new SortClickListener(this);

    private Animation.AnimationListener animListener = new ReadModeAnimationListener(this);

    /**
     * Sort value read from SettingPrefs in show; applyChanges compares it with the stored sort to
     * tell whether the user changed it.
     */
    private int currentMode;

    private int screenHeight;

    private TextView mode2Text;

    private ImageButton mode2Button;

    private TextView mode1Text;

    private ImageButton mode1Button;

    private TextView mode0Text;

    private ImageButton mode0Button;

    private TextView mode3Text;

    private ImageButton mode3Button;

    TextView pageModeLeftText;

    TextView pageModeRightText;

    /**
     * Folder-site value read in show and compared in applyChanges in the same way.
     */
    private int savedMode;

    public ReadModePopup(Activity activity) {
        this.activity = activity;
        initAnimations();
    }

    /**
     * Both animations run 200 ms; the hide animation keeps its end state (fillAfter) and reports
     * to animListener. The screen height is read once here and is not read again in show.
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

    public boolean isShowing() {
        boolean result = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            result = true;
        }

        return result;
    }

    public void show() {

        // Returning early keeps a second window from stacking on a visible one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // The content view is inflated once and reused by later shows until reset drops it.
        if (contentView == null) {
            contentView = createContentView();
        }

        if (contentView != null) {
            // A view can have only one parent, so the reused content view is removed from whatever
            // still holds it before a new window takes it; adding a view that still has a parent
            // throws IllegalStateException.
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

        // Height is screen height minus status bar, e.g. 1920 - 72 = 1848 px, and y = statusHeight
        // puts the window right under the status bar; the final true makes it focusable so it gets
        // key events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - statusHeight, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.dx);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, statusHeight);

        View mainView = contentView.findViewById(R.id.xa);
        mainView.startAnimation(showAnim);
        firstShow = true;
        // New listeners are made on each show so they hold the main view of the current content.
        contentView.setOnTouchListener(new ReadModeTouchListener(this, mainView));
        contentView.setOnKeyListener(new ReadModeKeyListener(this, mainView));

        savedMode = SettingPrefs.getFolderSite();
        // Any folder-site value other than 1 selects both page-mode labels, and exactly 1 clears
        // both; e.g. 0 or 2 selects them.
        if (savedMode != 1) {
            pageModeLeftText.setSelected(true);
            pageModeRightText.setSelected(true);
        } else {
            pageModeLeftText.setSelected(false);
            pageModeRightText.setSelected(false);
        }

        updateModeSelection();
    }

    /**
     * Selects the text and button pair that matches the stored sort; a value outside 0 to 3 leaves
     * all four pairs unselected.
     */
    private void updateModeSelection() {
        currentMode = SettingPrefs.getSort();
        mode2Text.setSelected(2 == currentMode);
        mode2Button.setSelected(2 == currentMode);

        mode0Text.setSelected(currentMode == 0);
        mode0Button.setSelected(currentMode == 0);

        mode1Text.setSelected(1 == currentMode);
        mode1Button.setSelected(1 == currentMode);

        mode3Text.setSelected(3 == currentMode);
        mode3Button.setSelected(3 == currentMode);
    }

    /**
     * Inflates the layout and stores the ten views in fields, all with the same click listener;
     * show reads these fields, so this must run before them.
     */
    private View createContentView() {
        View view = View.inflate(activity, R.layout.dy, null);

        mode2Text = (TextView) view.findViewById(R.id.xt);
        mode2Text.setOnClickListener(clickListener);

        mode2Button = (ImageButton) view.findViewById(R.id.xu);
        mode2Button.setOnClickListener(clickListener);

        mode1Text = (TextView) view.findViewById(R.id.xv);
        mode1Text.setOnClickListener(clickListener);

        mode1Button = (ImageButton) view.findViewById(R.id.xw);
        mode1Button.setOnClickListener(clickListener);

        mode0Text = (TextView) view.findViewById(R.id.xx);
        mode0Text.setOnClickListener(clickListener);

        mode0Button = (ImageButton) view.findViewById(R.id.xy);
        mode0Button.setOnClickListener(clickListener);

        mode3Text = (TextView) view.findViewById(R.id.xz);
        mode3Text.setOnClickListener(clickListener);

        mode3Button = (ImageButton) view.findViewById(R.id.y0);
        mode3Button.setOnClickListener(clickListener);

        pageModeLeftText = (TextView) view.findViewById(R.id.y2);
        pageModeLeftText.setOnClickListener(clickListener);

        pageModeRightText = (TextView) view.findViewById(R.id.y3);
        pageModeRightText.setOnClickListener(clickListener);
        return view;
    }


    public View getContentView() {
        return contentView;
    }

    /**
     * Drops the content view so the next show inflates a fresh one, then closes the window and
     * applies any change.
     */
    public void reset() {
        if (contentView != null) {
            contentView = null;
        }

        firstShow = true;

        dismiss();
    }

    /**
     * Called only from dismiss, which has checked that popupWindow is not null. E.g. sort 1 when
     * shown and 3 now: checked files are cleared and message 109 is sent if the handler exists;
     * with both values unchanged, nothing is sent.
     */
    private void applyChanges() {
        popupWindow.dismiss();
        if (savedMode != SettingPrefs.getFolderSite() || currentMode != SettingPrefs.getSort()) {
            BookshelfManager manager = BookshelfManager.getInstance();
            manager.clearCheckedFiles();
            Handler handler = manager.getHandler();

            if (handler != null) {
                handler.sendEmptyMessage(109);
            }
        }
    }

    /**
     * Repeat calls do nothing once popupWindow is null, and the null also makes isShowing false so
     * the next show opens a new window.
     */
    public final void dismiss() {
        if (popupWindow != null) {
            applyChanges();
            popupWindow = null;
        }
    }
}
