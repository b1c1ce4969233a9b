/*
 * View that hosts one Effect at a time. start creates the effect through EffectFactory with the
 * stored speed and prepares it, onDraw draws frames until the effect reports its end, and touches
 * are forwarded unless phrase blocks them. setSpeed must come before start, because speed is
 * applied only when the effect is created.
 */
package com.baidu.shucheng91.bookread.ndb.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shucheng91.bookread.ndb.effect.curl.PageCurlEffect;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 翻页动画视图，对Effect进行包装。
 */
public class EffectView extends View {
    private Effect effect;
    private EffectSpeed speed = EffectSpeed.medium;
    private Rect clipRect;
    private int phrase;

    public EffectView(Context context) {
        super(context);
    }

    public boolean start(int pageEffect, EffectParams params,
            EffectCallback callback) {
        effect = EffectFactory.create(pageEffect, callback);
        if (effect != null) {
            effect.setSpeed(speed);
        }
        // getBounds runs even when create returned null, so params must be non-null.
        clipRect = params.getBounds();
        return effect != null && effect.prepare(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == effect) {
            return;
        }
        // When phrase is 1003, drawing is skipped: play jumps to the end position and the view
        // hides, but effect is not released.
        if (this.phrase == 1003) {
            effect.play();
            setVisibility(View.GONE);
            return;
        }
        boolean end = effect.draw(canvas);
        if (end) {
            effect.play();
            release();
        } else if (clipRect != null && !(effect instanceof PageCurlEffect)) {
            invalidate(clipRect);
        } else {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // Touches are ignored when phrase is 1004 or 1005; an exception from the effect is
            // logged and the event is reported unhandled.
            if (effect != null && phrase != 1005
                    && phrase != 1004) {
                result = effect.onTouch(event);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return result;
    }

    private void release() {
        setVisibility(GONE);
        setFocusable(false);
        effect = null;
    }

    public void setCallback(EffectCallback callback) {
        // Needs an active effect; after release, effect is null.
        effect.setCallback(callback);
    }

    public void setPhrase(int phrase) {
        this.phrase = phrase;
    }

    public void accelerate() {
        if (effect != null) {
            effect.setFast(true);
        }
    }

    public void setSpeed(int which) {
        this.speed = EffectSpeed.forIndex(which);
    }
}
