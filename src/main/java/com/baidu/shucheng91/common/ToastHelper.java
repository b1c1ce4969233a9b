/*
 * Static entry points that show toasts from any thread. Each one builds a Message for the shared
 * main-looper ToastHandler and, before sending, removes a still-queued message for the same
 * content, so a burst of identical requests does not pile up. Plain-text, formatted and resource
 * toasts are deduplicated through the message object itself. Custom toasts are deduplicated
 * through the map and fields kept here.
 */
package com.baidu.shucheng91.common;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.concurrent.ConcurrentHashMap;

import com.baidu.shucheng91.ApplicationInit;

public class ToastHelper {

    /**
     * Message codes that ToastHandler reads to choose how to build the toast.
     */
    static int MSG_FORMATTED = -1000;

    static int MSG_RESOURCE = -1010;

    static int MSG_VIEW = -1020;

    static int MSG_TOAST_BEAN = -1030;

    static int MSG_TEXT = -1040;

    /**
     * Latest ToastMessage posted for each resource id, so a new request for the same id can find
     * and withdraw the older pending one.
     */
    private static final ConcurrentHashMap<Integer, ToastMessage> sPendingBeans = new ConcurrentHashMap<Integer, ToastMessage>();

    /**
     * Maps each resource id to one boxed Integer. removeMessages matches obj by identity, so every
     * post for an id must use the same object. Ids above 127 are not cached by Integer.valueOf, so
     * two separate boxings of such an id would be different objects.
     */
    private static final ConcurrentHashMap<Integer, Integer> sResIdKeys = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Text of the latest showTextToast call, guarded by the class lock together with its message
     * below.
     */
    private static CharSequence sLastText;

    private static ToastMessage sLastTextToast;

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

    public static void showCustomToast(int resID, int gravity, int duration) {
        // Delegates with zero offsets and zero margins.
        showCustomToast(resID, gravity, 0, 0, 0, 0, duration);
    }

    public static void showCustomToast(int resID, int gravity, int xoffset, int yoffset, float horizontalMarget, float verticalMarget, int duration) {
        ToastMessage toast = new ToastMessage();
        toast.setResId(resID);
        toast.setGravity(gravity);
        toast.setXOffset(xoffset);
        toast.setYOffset(yoffset);
        toast.setHorizontalMargin(horizontalMarget);
        toast.setVerticalMargin(verticalMarget);
        toast.setDuration(duration);
        //先删除tag为resID的对象，再发送
        ToastMessage previous = sPendingBeans.put(resID, toast);
        // put returns the earlier message for this id, and its queued copy is removed. If that
        // message was already handled, the removal finds nothing.
        if (previous != null) {
            handler().removeMessages(MSG_TOAST_BEAN, previous);
        }
        handler().sendMessage(handler().obtainMessage(MSG_TOAST_BEAN, toast));
    }

    public static void showTextToast(CharSequence text, int gravity, int duration) {
        // Delegates with zero offsets and zero margins.
        showTextToast(text, gravity, 0, 0, 0, 0, duration);
    }

    public static void showTextToast(CharSequence text, int gravity, int xoffset, int yoffset, float horizontalMarget, float verticalMarget, int duration) {
        ToastMessage toast = new ToastMessage();
        toast.setText(text);
        toast.setGravity(gravity);
        toast.setXOffset(xoffset);
        toast.setYOffset(yoffset);
        toast.setHorizontalMargin(horizontalMarget);
        toast.setVerticalMargin(verticalMarget);
        toast.setDuration(duration);
        synchronized (ToastHelper.class) {
            // Content is compared with TextUtils.equals, so only an immediately repeated text
            // withdraws the pending message: the sequence "A", "B", "A" removes nothing. The lock
            // keeps this check and the update of both fields together across threads.
            if (sLastTextToast != null && TextUtils.equals(text, sLastText)) {
                handler().removeMessages(MSG_TEXT, sLastTextToast);
            }
            sLastText = text;
            sLastTextToast = toast;
        }
        handler().sendMessage(handler().obtainMessage(MSG_TEXT, toast));
    }


    /**
     * Touching the handler creates its holder class, and with it the main-looper handler, now
     * rather than on the first toast.
     */
    public static void init() {
        handler();
    }

    private static void postText(CharSequence text, int duration) {
        // removeMessages compares obj by identity, so only a pending post of this same
        // CharSequence object is withdrawn. Equal but distinct strings both stay queued, and
        // ToastHandler then cancels the earlier toast when the later one arrives.
        handler().removeMessages(MSG_FORMATTED, text);
        handler().sendWithDuration(handler().obtainMessage(MSG_FORMATTED, text), duration);
    }

    private static void postResId(int resId, int duration) {
        Integer boxed = resId;
        // putIfAbsent returns the instance already stored, or null on first use, in which case the
        // new box has just become the stored key.
        Integer key = sResIdKeys.putIfAbsent(boxed, boxed);
        if (key == null) {
            key = boxed;
        }
        handler().removeMessages(MSG_RESOURCE, key);
        handler().sendWithDuration(handler().obtainMessage(MSG_RESOURCE, key), duration);
    }

    private static void postFormatted(int duration, int res, Object... args) {
        Resources resources = ApplicationInit.appContext.getResources();
        // An unknown id throws Resources.NotFoundException on the calling thread. For example, a
        // pattern "%d books" with the argument 3 formats to "3 books".
        String tmpRes = resources.getString(res);
        String formatted = String.format(tmpRes, args);
        // As in postText, removal matches only this exact string object. Repeats with equal text
        // are handled by ToastHandler cancelling the earlier toast.
        handler().removeMessages(MSG_FORMATTED, formatted);
        handler().sendWithDuration(handler().obtainMessage(MSG_FORMATTED, formatted), duration);
    }

    private static ToastHandler handler() {
        return ToastHandlerHolder.INSTANCE;
    }
}
