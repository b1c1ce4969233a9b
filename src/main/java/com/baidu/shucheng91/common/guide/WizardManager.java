/*
 * Shows one-time full-screen popup wizards keyed by GuideType and remembers which have been shown.
 * showWizardWithCallback skips types already marked shown and posts a ShowWizardRunnable. On the
 * UI thread, createAndShowWizard builds the view, binds click and back-key dismissal, opens a
 * PopupWindow, records a GuideHolder in wizardStates and marks the type shown; dismissWizard later
 * finds that holder and runs a DismissWizardRunnable. Shown state lives in the setting_wizards
 * preferences, with an in-memory cache per type, and text_viewer keeps separate state for slide
 * mode and the other reading mode.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.shucheng.ui.main.BookshelfFragment;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WizardManager {

    /**
     * Cached shown state: -1 means not yet read from preferences, 0 not shown, 1 shown.
     * textViewerLrShown applies in slide mode and textViewerUdShown otherwise.
     */
    private static int textViewerLrShown = -1;
    private static int textViewerUdShown = -1;
    private static int bookShelfTopShown = -1;

    /**
     * Holds the latest holder for each type, so showing a type again replaces its older record.
     * createAndShowWizard writes it and dismissWizard reads it.
     */
    private static HashMap<GuideType, GuideHolder> wizardStates = new HashMap<GuideType, GuideHolder>(GuideType.values().length);

    /**
     * Same as showWizardWithCallback with no callback, so no dismiss listener is attached.
     */
    public static void showWizard(Activity activity, GuideType wizardType) {
        showWizardWithCallback(activity, wizardType, null);
    }

    public static void showWizardWithCallback(Activity activity, GuideType wizardType, GuideActionListener callback) {
        // The shown check runs on the caller's thread, while the type is marked shown later,
        // inside createAndShowWizard on the UI thread.
        if (activity == null || isWizardShown(wizardType)) return;
        activity.runOnUiThread(new ShowWizardRunnable(activity, wizardType, callback));
    }

    public static void dismissWizard(GuideType wizardType) {
        // Calls made off the main thread are ignored. Because the caller is then on the main
        // thread, runOnUiThread below runs the dismiss at once instead of posting it.
        if (wizardType == null || !CommonUtils.isMainThread()) return;

        GuideHolder wizardRecord = wizardStates.get(wizardType);
        if (wizardRecord == null || wizardRecord.isStale()) {
            return;
        }

        WeakReference<Activity> activityRef = wizardRecord.activityRef;
        if (activityRef == null) return;

        Activity topActivity = activityRef.get();
        if (topActivity == null) return;

        topActivity.runOnUiThread(new DismissWizardRunnable(wizardRecord));
    }

    static void createAndShowWizard(Activity activity, GuideType wizardType, GuideActionListener callback) {
        if (activity == null || wizardType == null) return;

        View wizardView = null;

        // Any other type gets no view, so nothing is shown or marked.
        switch (wizardType) {
            case text_viewer:
                wizardView = createTextViewerView(activity);
                break;
            case book_shelf_top:
                wizardView = createBookShelfView(activity, wizardType);
                break;
        }

        if (wizardView != null) {
            bindDismissHandlers(wizardType, wizardView);

            PopupWindow wizardWindow = createPopup(activity, wizardView, wizardType, callback);
            // The record is stored and the type marked shown only when createPopup returned a
            // window.
            if (wizardWindow != null) {
                wizardStates.put(wizardType, new GuideHolder(activity, wizardType, wizardWindow));

                markWizardShown(wizardType);
            }
        }
    }

    private static View createTextViewerView(Activity activity) {
        View wizardLayout = null;
        if (activity != null) {
            // Picks the layout for the current reading mode, the same mode that decides which
            // shown flag isWizardShown checks.
            if (SettingPrefs.isSlideMode()) {
                wizardLayout = LayoutInflater.from(activity).inflate(R.layout.hs, null, false);
            } else {
                wizardLayout = LayoutInflater.from(activity).inflate(R.layout.ht, null, false);
            }
        }
        return wizardLayout;
    }

    /**
     * Returns null unless the activity is a MainActivity with the home menu open whose bookshelf
     * fragment supplies a guide view for this type. That view is placed inside a new
     * RelativeLayout with the cw color as background.
     */
    private static View createBookShelfView(Activity activity, GuideType wizardType) {
        if (activity == null) return null;

        if (!(activity instanceof MainActivity)) return null;

        if (!(((MainActivity) activity).isHomeMenuOpen())) return null;

        RelativeLayout rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundResource(R.color.cw);

        BookshelfFragment fragment = ((MainActivity) activity).getBookShelfFragment();
        if (fragment == null) return null;

        View guideView = fragment.getGuideView(wizardType);
        if (guideView == null) return null;

        rootLayout.addView(guideView);
        return rootLayout;
    }

    private static PopupWindow createPopup(Activity activity, View wizardView, GuideType wizardType, GuideActionListener callback) {
        PopupWindow wizardWindow = null;
        // A null window token on the decor view means the activity window is not attached yet. In
        // that case no popup is made and createAndShowWizard records nothing.
        if (wizardView != null && activity != null && activity.getWindow().getDecorView().getWindowToken() != null) {
            // The final true makes the popup focusable, so its content view can receive the back
            // key that BackKeyListener handles.
            wizardWindow = new PopupWindow(wizardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            wizardWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wizardWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }

        if (callback != null && wizardWindow != null) {
            wizardWindow.setOnDismissListener(new WizardDismissListener(callback, wizardType));
        }

        return wizardWindow;
    }

    private static void bindDismissHandlers(GuideType wizardType, View wizardLayout) {
        if (wizardLayout == null || wizardType == null) return;

        // The view needs focus for the OnKeyListener set below to receive key events.
        wizardLayout.setFocusable(true);
        wizardLayout.setFocusableInTouchMode(true);

        wizardLayout.setOnClickListener(new WizardClickListener(wizardType));

        wizardLayout.setOnKeyListener(new BackKeyListener(wizardType));
    }

    /**
     * Reads preferences at most once per cache field. For text_viewer the answer covers only the
     * current reading mode, and null or any other type returns false.
     */
    public static boolean isWizardShown(GuideType wizardType) {
        if (wizardType == null) return false;

        switch (wizardType) {
            case text_viewer:
                if (SettingPrefs.isSlideMode()) {
                    if (textViewerLrShown == -1) {
                        textViewerLrShown = getWizardShownState(GuideType.text_viewer);
                    }
                    return textViewerLrShown == 1;
                } else {
                    if (textViewerUdShown == -1) {
                        textViewerUdShown = getWizardShownState(GuideType.text_viewer);
                    }
                    return textViewerUdShown == 1;
                }
            case book_shelf_top:
                if (bookShelfTopShown == -1) {
                    bookShelfTopShown = getWizardShownState(GuideType.book_shelf_top);
                }
                return bookShelfTopShown == 1;
        }

        return false;
    }

    /**
     * Returns 0 for a null or unlisted type, or for a key not yet written.
     */
    private static int getWizardShownState(GuideType type) {
        if (type != null) {
            SharedPreferences wizardSp = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE);
            switch (type) {
                case text_viewer: {
                    // This key must match the one markWizardShown writes for the same mode.
                    String key = SettingPrefs.isSlideMode() ? "text_viewer_wizard_lr_wizard_7.0" : "text_viewer_wizard_ud_wizard_7.0";
                    return wizardSp.getInt(key, 0);
                }
                case book_shelf_top:
                    return wizardSp.getInt("book_shelf_top", 0);
            }
        }

        return 0;
    }

    /**
     * wizardType must not be null, because switching on a null enum throws NullPointerException.
     * The cache is updated at once while apply writes preferences asynchronously, so later
     * isWizardShown calls see the new state immediately.
     */
    public static void markWizardShown(GuideType wizardType) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE).edit();

        switch (wizardType) {
            case text_viewer:
                if (SettingPrefs.isSlideMode()) {
                    textViewerLrShown = 1;
                    editor.putInt("text_viewer_wizard_lr_wizard_7.0", textViewerLrShown);
                } else {
                    textViewerUdShown = 1;
                    editor.putInt("text_viewer_wizard_ud_wizard_7.0", textViewerUdShown);
                }
                break;
            case book_shelf_top:
                bookShelfTopShown = 1;
                editor.putInt("book_shelf_top", bookShelfTopShown);
                break;
        }

        editor.apply();
    }

    /**
     * Plain boolean flags in the same preferences file; they stay false until the matching mark
     * method sets them, and nothing here clears them.
     */
    public static boolean isMenuSenior() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE);
        return prefs.getBoolean("menu_senior", false);
    }

    public static boolean isMenuSeniorAutoRead() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE);
        return prefs.getBoolean("menu_senior_auto_read", false);
    }

    public static void markMenuSenior() {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE).edit();
        editor.putBoolean("menu_senior", true);
        editor.apply();
    }

    public static void markMenuSeniorAutoRead() {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE).edit();
        editor.putBoolean("menu_senior_auto_read", true);
        editor.apply();
    }

}
