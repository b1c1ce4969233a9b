/*
 * Base FrameLayout for page layers. Construction optionally creates a ViewHandler, inflates the
 * subclass layout and passes it to bindLayout, and subclasses then fill content through
 * setBaseLayer. It keeps a zoom level from 0 to 4 tied to a scale factor, forwards integer and
 * element events to two optional callbacks, and computes default text styling. It also drives a
 * stepwise background fade-in through delayed handler messages.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.encoding.ColorUtil;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;

import java.io.IOException;

public abstract class BaseLayerView extends FrameLayout {

    /**
     * level counts zoom steps from 0 to 4, and scale follows as about 1.4 raised to level; level 2
     * gives about 1.96.
     */
    protected int level = 0;
    protected boolean online;
    protected float scale = 1;
    protected Handler handler;
    // 回调
    private Callback<Integer> callback;
    private Callback<NdbElement> pageCallback;
    // 背景透明度
    private int fadeAlpha;

    public BaseLayerView(Context context) {
        super(context);
        initLayout();
    }

    public BaseLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public BaseLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Runs inside the constructor, before subclass field initializers, so getLayoutResource and
     * bindLayout must not rely on subclass fields. bindLayout receives null when getLayoutResource
     * is not positive.
     */
    private void initLayout() {
        if (needsHandler())
            ensureHandler();
        ViewGroup layout = null;
        if (getLayoutResource() > 0) {
            layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(getLayoutResource(), null);
            addView(layout);
        }
        bindLayout(layout);
        this.fadeAlpha = 0;
    }

    public boolean isSwitchable() {
        return true;
    }

    public abstract void setBaseLayer(NdbElement basic, Object... arg) throws IOException;

    public boolean canMove(boolean forward) {
        if (!isSwitchable())
            return false;
        // Forward moves are allowed below level 4 and backward moves above level 0; a layer that
        // is not switchable can do neither.
        return forward && level < 4 || !forward && level > 0;
    }

    /** Zoom steps use the same levels as moves: larger below level 4, smaller above level 0. */
    public boolean canZoom(boolean larger) {
        return canMove(larger);
    }

    public void zoomIn() {
        if (!canZoom(true)) {
            return;
        }
        // The animation runs from the current scale to the new one and keeps its end state. level
        // and scale are updated only after it starts.
        float newScale = scale * 1.4f;
        getAnimationView().startAnimation(createScaleAnimation(scale, newScale));
        level++;
        scale = newScale;
    }

    public void zoomOut() {
        if (!canZoom(false)) {
            return;
        }
        // zoomOut is refused at level 0, so scale never drops below 1 and tops out near 1.4^4,
        // about 3.84.
        float newScale = scale / 1.4f;
        getAnimationView().startAnimation(createScaleAnimation(scale, newScale));
        level--;
        scale = newScale;
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void setCallback(Callback<Integer> callback) {
        this.callback = callback;
    }

    public void setPageCallback(Callback<NdbElement> callback) {
        this.pageCallback = callback;
    }

    public void setOnlineMode(boolean online) {
        this.online = online;
    }

    public void clearContent() {
    }

    protected void notifyCallback(int i) {
        // Both callbacks are optional; with none set, the event is dropped.
        if (this.callback != null) {
            this.callback.onCallback(i);
        }
    }

    protected void notifyPageCallback(NdbElement element) {
        if (this.pageCallback != null) {
            this.pageCallback.onCallback(element);
        }
    }

    protected abstract void bindLayout(ViewGroup layout);

    protected abstract int getLayoutResource();

    /**
     * view缩放动画，以view中心为缩放中心
     *
     * @param start 起始缩放比例
     * @param end   结束缩放比例
     * @return
     */
    public Animation createScaleAnimation(double start, double end) {
        // The pivot is the view's center in pixels, taken from its current size. The 300 ms
        // animation keeps its final state.
        ScaleAnimation anim = new ScaleAnimation((float) start, (float) end, (float) start, (float) end, getWidth() / 2, getHeight() / 2);
        anim.setFillAfter(true);
        anim.setDuration(300);
        return anim;
    }

    public View getAnimationView() {
        return this;
    }

    /**
     * 获取文本的默认显示样式
     *
     * @return
     */
    public static int[] getTextStyle(Context context, TextElement text, boolean immerse) {
        int size, color, bg;
        boolean b, i;
        // Element styling is used only when immerse is true and text is present; otherwise the
        // text is black on white with the font size from SettingPrefs.
        if (text != null && immerse) {
            color = ColorUtil.toArgb(text.textColor);
            size = text.fontSize;
            bg = ColorUtil.toArgb(text.backgroundColor);
            b = text.isBold();
            i = text.isItalic();
        } else {
            color = context.getResources().getColor(android.R.color.black);
            size = SettingPrefs.getFontSize();
            bg = context.getResources().getColor(android.R.color.white);
            b = false;
            i = false;
        }
        // When text and background colors match, this falls back to opaque black on opaque white
        // so the text stays visible.
        if (color == bg) {
            color = 0xff000000;
            bg = 0xffffffff;
        }

        // style is a Typeface bit set; bold plus italic gives BOLD|ITALIC.
        int style = 0;
        if (b) {
            style |= android.graphics.Typeface.BOLD;
        }
        if (i) {
            style |= android.graphics.Typeface.ITALIC;
        }

        // The order is fixed as color, size, background, style, and callers read the array by
        // position.
        return new int[]{color, size, bg, style};
    }

    /** Message 10000 (ViewHandler): the next step of the background fade-in. */
    void handleSpecialMessage() {
        fadeBackground();
    }

    /**
     * 背景淡入效果
     */
    private void fadeBackground() {
        // Each step adds 40 and schedules the next one in 40 ms while alpha is below 200. The
        // sequence is 0, 40, 80, 120, 160, 200; after that no message is sent and the background
        // stays at alpha 200.
        if (this.fadeAlpha < 200) {
            this.fadeAlpha += 40;
            sendEmptyDelayed(10000, 40);
        }
        setBackgroundColor(Color.argb(this.fadeAlpha, 40, 40, 40));
    }

    public void setFadeIn(boolean fadeIn) {
        // true restarts the fade from fully transparent; false jumps straight to the final alpha
        // of 200.
        if (fadeIn) {
            this.fadeAlpha = 0;
            setBackgroundColor(Color.argb(this.fadeAlpha, 40, 40, 40));
            sendEmptyDelayed(10000, 40);
        } else {
            setBackgroundColor(Color.argb(200, 40, 40, 40));
        }
    }

    /* 以下为Handler相关 */

    protected void handleMessage(Message msg) {
    }

    protected void cancelMessages(int what) {
        // Only this helper tolerates a missing handler. The others below need the handler created
        // when needsHandler returned true during construction.
        if (handler != null)
            handler.removeMessages(what);
    }

    protected void postMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendMessage(int what, Object object) {
        handler.sendMessage(handler.obtainMessage(what, object));
    }

    protected void sendEmptyDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void resendEmptyDelayed(int what, long delayMillis) {
        // Pending messages with the same what are removed first, so repeated calls do not stack.
        cancelMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendDelayedMessage(int what, Object object, long delayMillis) {
        cancelMessages(what);
        handler.sendMessageDelayed(createMessage(what, object), delayMillis);
    }

    protected Message createMessage(int what, Object object) {
        return handler.obtainMessage(what, object);
    }

    private void ensureHandler() {
        if (handler == null)
            handler = new ViewHandler(this);
    }

    /**
     * Subclasses that return false get no handler, so they must not use the sending helpers or
     * setFadeIn.
     */
    protected boolean needsHandler() {
        return true;
    }

}
