/*
 * Paints a speech-bubble background behind its children: a rounded rectangle plus a small
 * triangular arrow on the left or right side. initBubble sets default dimensions and padding.
 * onSizeChanged computes the rounded rectangle, leaving an arrowWidth strip free on the arrow
 * side. dispatchDraw rebuilds the path on every draw and fills it before the children paint.
 * setPadding is overridden to add arrowWidth on the arrow side, so content does not overlap the
 * arrow.
 */
package com.baidu.shucheng.ui.view.linearlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.shucheng91.util.CommonUtils;

public class BubbleLinearLayout extends LinearLayout {

    Path bubblePath;
    Paint bubblePaint;
    RectF bubbleRect;
    private int direction;  //气泡动画方向:0 向左；1 向右
    private int  arrowOffset;   //气泡动画小箭头偏移：距离顶部
    private int arrowWidth; //动画气泡小箭头宽
    private int arrowHeight;    //动画气泡小箭头的高度
    private int bubbleColor;    //动画气泡颜色
    private int cornerRadius;   //动画气泡外框的圆角半径
    private int viewWidth;
    private int viewHeight;

    public BubbleLinearLayout(Context context) {
        super(context);
        initBubble(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBubble(context, attrs);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBubble(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBubble(context, attrs);
    }

    private void initBubble(Context context, AttributeSet attrs){
        bubblePath = new Path();
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The offset and the arrow height are both half of 25dp, so by default the arrow begins
        // one arrow-height below the top. At 2x density, 50px gives an offset of 25 and a height
        // of 25.
        int smallArrowHeight = CommonUtils.dpToPxRounded(25f);
        direction = 0;
        arrowOffset = smallArrowHeight / 2; //动画气泡小箭头偏移：距离顶部
        arrowWidth = CommonUtils.dpToPxRounded(8f);        //动画气泡小箭头宽
        arrowHeight = smallArrowHeight / 2; //动画气泡小箭头的高度
        bubbleColor = Color.parseColor("#EAEAEA");          //动画气泡颜色
        cornerRadius = CommonUtils.dpToPxRounded(6f);  //动画气泡外框的圆角半径

        bubblePaint.setColor(bubbleColor);
        int dx = CommonUtils.dpToPxRounded(15f);
        int dy = CommonUtils.dpToPxRounded(10f);
        // This runs after arrowWidth and direction are set, so the overridden setPadding adds the
        // arrow strip to the left padding.
        setPadding(dx, dy, dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Direction 0 puts the arrow on the left, so the rectangle starts arrowWidth in from the
        // left edge; otherwise it stops arrowWidth short of the right edge.
        int l = direction == 0 ? arrowWidth : 0;
        int r = direction == 0 ? viewWidth : viewWidth - arrowWidth;

        bubbleRect = new RectF(l, 0, r, viewHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bubblePath.reset();

        boolean left = direction == 0;

        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        if (left) {
            // The arrow is a right triangle. Its tip is at the outer edge at height arrowOffset,
            // and its vertical side runs along the rectangle's edge from arrowOffset to
            // arrowOffset + arrowHeight.
            bubblePath.moveTo(0, arrowOffset);
            bubblePath.lineTo(arrowWidth, arrowOffset);
            bubblePath.lineTo(arrowWidth, arrowOffset + arrowHeight);
            bubblePath.lineTo(0, arrowOffset);
        } else {
            bubblePath.moveTo(viewWidth, arrowOffset);
            bubblePath.lineTo(viewWidth - arrowWidth, arrowOffset);
            bubblePath.lineTo(viewWidth - arrowWidth, arrowOffset + arrowHeight);
            bubblePath.lineTo(viewWidth, arrowOffset);
        }
        bubblePath.close();
        canvas.drawPath(bubblePath, bubblePaint);

        // The children are drawn after the bubble, so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        boolean arrowOnLeft = direction == 0;
        // Only the arrow side gets the extra arrowWidth; for example, with the arrow on the left,
        // a left padding of 30 becomes 30 + arrowWidth.
        right = arrowOnLeft? right : right + arrowWidth;
        left = arrowOnLeft ? left + arrowWidth : left;

        super.setPadding(left, top, right, bottom);
    }

    /**
     * 快速设置气泡样式
     * @param direction true表示向左  false表示向右
     * @param arrowOffset  动画气泡小箭头偏移：距离顶部
     * @param arrowWidth   动画气泡小箭头宽
     * @param arrowHeight   动画气泡小箭头的高度
     * @param bubbleColor   动画气泡颜色
     * @param cornerRadius  动画气泡外框的圆角半径
     */
    public void setStyle(boolean direction, int arrowOffset, int arrowWidth, int arrowHeight, int bubbleColor, int cornerRadius){
        // true maps to direction 0, the left arrow. bubbleRect and the padding are not recomputed
        // here, and no redraw is requested. The new direction and arrowWidth reach them only at
        // the next size change or setPadding call.
        this.direction = direction ? 0 : 1;
        this.arrowOffset = arrowOffset;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.bubbleColor = bubbleColor;
        this.cornerRadius = cornerRadius;
        this.bubblePaint.setColor(bubbleColor);
    }
}
