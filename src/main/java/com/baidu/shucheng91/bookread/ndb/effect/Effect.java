package com.baidu.shucheng91.bookread.ndb.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 翻页效果接口。
 */
public interface Effect {

    /**
     * 准备翻页，将相关参数传递进来。
     * 
     * @param params 参数对象。
     */
    boolean prepare(EffectParams params);

    /**
     * 绘制动画。
     * 
     * @param canvas 画布。
     * @return 是否结束。
     */
    boolean draw(Canvas canvas);

    /**
     * 响应屏幕触摸事件。
     * 
     * @param event 事件对象。
     */
    boolean onTouch(MotionEvent event);

    /**
     * 继续翻页。
     */
    void play();

    /**
     * 设置翻页回调函数。
     * 
     * @param callback 回调函数。
     */
    void setCallback(EffectCallback callback);

    /**
     * 设置是否翻页加速。
     */
    void setFast(boolean fast);

    /**
     * 设置翻页速度。
     */
    void setSpeed(EffectSpeed speed);
}
