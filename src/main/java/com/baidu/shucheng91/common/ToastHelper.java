package com.baidu.shucheng91.common;

import android.content.res.Resources;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;

public class ToastHelper {

    /**
     * The message codes are distinct negative values. showShort and showLong share MSG_FORMATTED
     * with the formatted-string variants.
     */
    static int MSG_FORMATTED = -1000;

    static int MSG_RESOURCE = -1010;

    static int MSG_VIEW = -1020;

    static int MSG_TOAST_BEAN = -1030;

    static int MSG_TEXT = -1040;

    public static void showShort(CharSequence text) {
        postText(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        postText(text, Toast.LENGTH_LONG);
    }

    public static void showShortFormatted(int res, Object... args) {
        postFormatted(Toast.LENGTH_SHORT, res, args);
    }

    public static void showLongFormatted(int res, Object... args) {
        postFormatted(Toast.LENGTH_LONG, res, args);
    }

    public static void showShortResId(int resId) {
        postResId(resId, Toast.LENGTH_SHORT);
    }

    public static void showLongResId(int resId) {
        postResId(resId, Toast.LENGTH_LONG);
    }

    /**
     * Uses zero offsets and zero margins.
     */
    public static void showCustomToast(int resID, int gravity, int duration) {
        showCustomToast(resID, gravity, 0, 0, 0, 0, duration);
    }

    public static void showCustomToast(int resID, int gravity, int xoffset, int yoffset, float horizontalMarget, float verticalMarget, int duration) {
        //先删除tag为resID的对象，再发送
        handler().removeMessages(MSG_TOAST_BEAN, resID);
        ToastMessage toast = new ToastMessage();
        toast.setResId(resID);
        toast.setGravity(gravity);
        toast.setXOffset(xoffset);
        toast.setYOffset(yoffset);
        toast.setHorizontalMargin(horizontalMarget);
        toast.setVerticalMargin(verticalMarget);
        toast.setDuration(duration);
        handler().sendMessage(handler().obtainMessage(MSG_TOAST_BEAN, toast));
    }

    public static void showTextToast(CharSequence text, int gravity, int duration) {
        showTextToast(text, gravity, 0, 0, 0, 0, duration);
    }

    public static void showTextToast(CharSequence text, int gravity, int xoffset, int yoffset, float horizontalMarget, float verticalMarget, int duration) {
        handler().removeMessages(MSG_TEXT, text);
        ToastMessage toast = new ToastMessage();
        toast.setText(text);
        toast.setGravity(gravity);
        toast.setXOffset(xoffset);
        toast.setYOffset(yoffset);
        toast.setHorizontalMargin(horizontalMarget);
        toast.setVerticalMargin(verticalMarget);
        toast.setDuration(duration);
        handler().sendMessage(handler().obtainMessage(MSG_TEXT, toast));
    }


    /**
     * Touching the handler loads the holder class and creates the main-looper handler before the
     * first toast.
     */
    public static void init() {
        handler();
    }

    /**
     * Removes a still-queued message carrying the same text object, then posts a new one. The
     * duration travels in arg1.
     */
    private static void postText(CharSequence text, int duration) {
        handler().removeMessages(MSG_FORMATTED, text);
        handler().sendWithDuration(handler().obtainMessage(MSG_FORMATTED, text), duration);
    }

    private static void postResId(int resId, int duration) {
        handler().removeMessages(MSG_RESOURCE, resId);
        handler().sendWithDuration(handler().obtainMessage(MSG_RESOURCE, resId), duration);
    }

    private static void postFormatted(int duration, int res, Object... args) {
        // Formatting runs on the caller's thread. A missing resource throws here, outside the
        // handler's NotFoundException catch.
        Resources resources = ApplicationInit.appContext.getResources();
        String tmpRes = resources.getString(res);
        String formatted = String.format(tmpRes, args);
        handler().removeMessages(MSG_FORMATTED, formatted);
        handler().sendWithDuration(handler().obtainMessage(MSG_FORMATTED, formatted), duration);
    }

    /**
     * Every request goes to the one main-looper handler, so callers may post from any thread.
     */
    private static ToastHandler handler() {
        return ToastHandlerHolder.INSTANCE;
    }
}
