/*
 * Static helpers that reach into private Android view internals through reflection, plus a cursor
 * helper for EditText. SeekBarTouchListener relies on getSeekBarThumb and forceRefreshProgress.
 * addDrawnFlag ORs a cached flag value into a view's private flags. Reflection failures are
 * printed, logged or swallowed, so a failing helper does nothing.
 */
package com.baidu.shucheng91.common.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
    /**
     * Cached result of getDrawnFlag; 0 means not yet read, so each call looks the field up again
     * until a nonzero value is stored.
     */
    private static int drawnFlag;

    public static void setSeekBarTouchListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            // Replaces any touch listener already set on the bar.
            seekBar.setOnTouchListener(new SeekBarTouchListener(seekBar));
        }
    }

    // Reads the private thumb drawable of a SeekBar via reflection.
    public static Drawable getSeekBarThumb(SeekBar bar) {
        Drawable drawable = null;
        try {
            Field field = SeekBar.class.getDeclaredField("mThumb");
            if (field != null) {
                field.setAccessible(true);
                Object drawableObj = field.get(bar);
                if (drawableObj != null && (drawableObj instanceof Drawable)) {
                    drawable = (Drawable) drawableObj;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        }
        // Null when the field is missing, not accessible or not holding a Drawable; the exception
        // is printed, not thrown.
        return drawable;
    }

    // Calls the hidden ProgressBar.refreshProgress to redraw the current progress.
    public static void forceRefreshProgress(ProgressBar bar) {
        if (bar != null) {
            try {
                int currentProgress = bar.getProgress();
                // Any failure, including a missing method, is caught and ignored, and the bar is
                // left unchanged.
                Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE});
                if (method != null) {
                    method.setAccessible(true);
                    // Sends the current progress back in, so the value stays the same and is only
                    // redrawn.
                    method.invoke(bar, new Object[]{Integer.valueOf(16908301), Integer.valueOf(currentProgress), Boolean.valueOf(false)});
                }
            } catch (Exception e) {
            }
        }
    }

    // Marks the view as drawn through its private flags and invalidates it.
    public static void addDrawnFlag(View view) {
        if (view != null) {
            try {
                Field field = View.class.getDeclaredField("mPrivateFlags");
                if (field != null) {
                    field.setAccessible(true);
                    // Read-modify-write keeps all other flag bits; if the field lookup throws, the
                    // error is logged and invalidate is skipped.
                    field.setInt(view, field.getInt(view) | getDrawnFlag());
                    view.invalidate();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    private static int getDrawnFlag() {
        if (drawnFlag == 0) {
            try {
                Field field = View.class.getDeclaredField("DRAWN");
                if (field != null) {
                    field.setAccessible(true);
                    drawnFlag = field.getInt(null);
                    // A nonzero field value is cached, and a zero value is replaced by the fixed
                    // fallback; if the lookup throws, drawnFlag stays 0 and the OR in addDrawnFlag
                    // changes nothing.
                    if (drawnFlag == 0) {
                        drawnFlag = 32;
                    }
                }
            } catch (Exception e) {
            }
        }
        return drawnFlag;
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText != null) {
            Editable editableText = editText.getText();
            // Empty or non-Spannable text leaves the selection alone; otherwise the cursor goes
            // after the last character.
            if (editableText != null && !TextUtils.isEmpty(editableText) && (editableText instanceof Spannable)) {
                Selection.setSelection((Spannable) editableText, editableText.length());
            }
        }
    }
}
