/*
 * Main-thread handler that turns page-load results into what is shown. Code 1362 shows a bitmap,
 * and 1462 shows it and scales it to fit the screen. Codes 1762 and 1562 park the neighbouring
 * view, apply the bitmap, then post 1862 or 1662 to slide it in over 300 ms. The listener on each
 * incoming animation swaps the activity's view references.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nd.android.pandareaderlib.util.CommonUtils;

/**
 * 阅读器页面处理类
 */
class ComicPageHandler extends Handler {
    /**
     * activity:阅读器Activity
     */
    final ComicActivity activity;

    /**
     * 构造方法
     * @param activity:阅读器Activity
     */
    ComicPageHandler(ComicActivity activity) {
        this.activity = activity;
    }

    /**
     * 阅读器页面处理
     */
    @Override
    public void handleMessage(Message message) {
        // Only this branch checks the type of obj; the other branches cast it directly and need a
        // ReaderState.
        if (message.what == 1362) {
            if (message.obj != null && (message.obj instanceof ReaderState)) {
                activity.showPageBitmap((ReaderState) message.obj);
            }
        }
        
        //初始加载图片完成的回调
        else if (message.what == 1462) {
            activity.showPageBitmap((ReaderState) message.obj);
            // imageMatrix starts as a copy of the view's current matrix, before the fit scale is
            // applied.
            activity.imageMatrix.set(activity.currentPage.getImageMatrix());
            
            int fullScreenHeight = CommonUtils.getScreenHeight(activity);
            int fullScreenWidth = CommonUtils.getScreenWidth(activity);
            
            //按照宽高缩放比例中较小者缩放至完全显示
            activity.scale = (float)fullScreenWidth / (float)activity.bitmapWidth;
            // The smaller ratio wins so the whole page is visible. For example, on a 1080x1920
            // screen an 800x1600 bitmap gives 1.35 by width and 1.2 by height, so scale becomes
            // 1.2.
            float scaleHeight = (float)fullScreenHeight / (float)activity.bitmapHeight;
            if (activity.scale > scaleHeight) {
                activity.scale = scaleHeight;
            }
            Matrix matrix = activity.currentPage.getImageMatrix();
            // postScale applies the fit on top of the matrix the view already has.
            matrix.postScale(activity.scale, activity.scale);
            activity.currentPage.setImageMatrix(matrix);
            // The activity keeps its own copy of the fitted matrix for later transforms.
            activity.imageMatrix.set(matrix);
            
            activity.clampImageBounds(activity.currentPage);
        }
        
        // 设置向前翻页动画
        else if (message.what == 1862) {
            activity.rightPage.setVisibility(View.VISIBLE);
            // For a 720 px wide page with scrollX 0, the current page moves from 0 to -720 while
            // the incoming one moves from 720 to 0, both over 300 ms.
            TranslateAnimation outgoing = new TranslateAnimation(0, activity.currentPage.getScrollX() - activity.currentPage.getWidth(), 0, 0);
            outgoing.setDuration(300);
            outgoing.setFillEnabled(true);
            TranslateAnimation incoming = new TranslateAnimation(-activity.currentPage.getScrollX() + activity.currentPage.getWidth(), 0, 0, 0);
            incoming.setDuration(300);
            incoming.setFillEnabled(true);
            // Only the incoming animation has the listener, so the view swap happens once per
            // slide.
            incoming.setAnimationListener(activity.leftSlideListener);
            // This undoes the offset set in the 1762 branch, so only the translation positions the
            // incoming page.
            activity.rightPage.scrollTo(0, 0);
            activity.rightPage.startAnimation(incoming);
            activity.currentPage.startAnimation(outgoing);
        }
        //设置向前翻页完成的回调函数
        else if (message.what == 1762) {
            // Scrolling by its own width keeps the new bitmap out of view until the slide starts.
            activity.rightPage.scrollTo(activity.rightPage.getWidth(), 0);
            activity.applyPageBitmap((ReaderState) message.obj);
            // The animation is queued as a separate message, so it starts only after this message
            // has finished applying the bitmap.
            sendEmptyMessage(1862);
        }
        
        //设置向后翻页动画
        else if (message.what == 1662) {
            activity.leftPage.setVisibility(View.VISIBLE);
            // This mirrors 1862: with width 720 and scrollX 0, the incoming page moves from -720
            // to 0 and the current page from 0 to 720.
            TranslateAnimation incoming = new TranslateAnimation(-activity.currentPage.getScrollX() - activity.currentPage.getWidth(),0, 0, 0);
            incoming.setDuration(300);
            incoming.setFillEnabled(true);
            TranslateAnimation outgoing = new TranslateAnimation(0, activity.currentPage.getScrollX() + activity.currentPage.getWidth(), 0, 0);
            outgoing.setDuration(300);
            outgoing.setFillEnabled(true);
            incoming.setAnimationListener(activity.rightSlideListener);
            activity.leftPage.scrollTo(0, 0);
            activity.leftPage.startAnimation(incoming);
            activity.currentPage.startAnimation(outgoing);
        } 
        //设置向后翻页完成的回调函数
        else if (message.what == 1562) {
            // The negative scroll keeps the new left bitmap out of view until message 1662 slides
            // it in.
            activity.leftPage.scrollTo(-activity.leftPage.getWidth(), 0);
            activity.applyPageBitmap((ReaderState) message.obj);
            sendEmptyMessage(1662);
        }
    }
}
