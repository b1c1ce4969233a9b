/*
 * A popup that hosts a ColorPickerView and persists its choices through ThemeStore. bindMode must
 * run before use. It stores the reading and night flags, sets the picker's title and images,
 * restores the picker to the last saved location, and resets the custom theme's colors. Later
 * picks come through ColorChangeForwarder, which calls saveColorIndex and then saveColor. Both
 * write the background slot when nightMode is set and the font slot otherwise, keyed by
 * readingMode.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.nd.android.pandareader.dudu.R;

public class ColorPickerPopupMenu extends AbsPopupMenu {
    /**
     * A custom theme whose font and background colors bindMode sets; saveColorIndex writes the
     * whole theme to ThemeStore on every pick.
     */
    private Theme settings = Theme.newCustomTheme();
    private boolean nightMode;
    private boolean readingMode;
    /**
     * Package-private so ColorChangeForwarder can notify it; it stays null until setListener is
     * called.
     */
    FontSizeListener listener;
    private ColorPickerView colorPicker;
    private View contentView;

    public ColorPickerPopupMenu(Context context) {
        super(context);
        setContentLayout(R.layout.ha);
        findView(R.id.dt).setOnClickListener(new DismissOnClickListener(this));
        contentView = findView(R.id.a7s);
        colorPicker = (ColorPickerView) findView(R.id.a96);
        colorPicker.setOnColorChangedListener(new ColorChangeForwarder(this));
    }

    public void setListener(FontSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShow() {
        contentView.setVisibility(View.VISIBLE);
        Animation anim = slideInFromBottom();
        contentView.startAnimation(anim);
    }

    @Override
    protected void onHide() {
        contentView.setVisibility(View.GONE);
        Animation anim = slideOutToBottom();
        contentView.startAnimation(anim);
    }

    @Override
    public void onDismiss(Dismissable v) {
    }

    public void bindMode(boolean reading, boolean night) {
        nightMode = night;
        readingMode = reading;
        if (night) {
            colorPicker.setTitle(R.string.z2);
        } else {
            colorPicker.setTitle(R.string.z3);
        }
        colorPicker.setColorPickerBitmapResource(R.drawable.yr,
                R.drawable.ys, R.drawable.ys);
        // finishDismiss reads nightMode and readingMode, so it must come after the flags are
        // assigned above; it returns {x, y, luminance}.
        float[] lastState = finishDismiss();
        colorPicker.setColor(lastState[2], new PointF(lastState[0], lastState[1]));

        // Night mode gives a transparent font on a black background; day mode gives a black font
        // on a transparent background.
        if (night) {
            settings.setFontColorValue(Color.TRANSPARENT);
            settings.setBgColor(Color.BLACK);
        } else {
            settings.setFontColorValue(Color.BLACK);
            settings.setBgColor(Color.TRANSPARENT);
        }
    }

    void saveColorIndex(int i) {
        // The theme is saved before the index is stored, once per pick.
        ThemeStore.saveTheme(settings, readingMode);
        if (nightMode) {
            ThemeStore.setBackColor(readingMode, i);
        } else {
            ThemeStore.setFontColor(readingMode, i);
        }
    }

    private float[] finishDismiss() {
        if (nightMode) {
            return ThemeStore.getBackLocation(readingMode);
        } else {
            return ThemeStore.getFontLocation(readingMode);
        }
    }

    void saveColor(float[] location) {
        if (nightMode) {
            ThemeStore.setBackLocation(readingMode, location);
        } else {
            ThemeStore.setFontLocation(readingMode, location);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

}
