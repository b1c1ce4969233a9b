package com.baidu.pandareader.engine.curl;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 阅读器中，文字页面的绘制接口
 */
public interface PageOverlay {
    // 绘制接口
    void draw(Canvas canvas, Paint paint);

    //获取绘制区域的宽
    int getWidth();

    //获取绘制区域的高
    int getHeight();
}
