/*
 * A TextView that, while collapsed, cuts text running past limitLines lines down to a prefix of
 * originalText plus an ellipsis, and draws an icon at the right of the last line. Truncation
 * happens in onDraw, which swaps the shown text through super.setText. A tap anywhere in the view
 * then toggles between the full and the truncated text. originalText is the source for both states
 * and changes only in the constructor and setOriText.
 */
package com.baidu.shucheng.ui.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

import java.util.WeakHashMap;

public class EllipsisTextView extends TextView {

    private int limitLines = 3; // 最大显示行数
    private boolean collapsed = true; // 省略号是否未展开
    private RectF touchArea = new RectF(); // 当前点击区域
    private boolean truncated; // 文字是否被截断
    private WeakHashMap<String, Bitmap> iconCache = new WeakHashMap<>();
    private CharSequence originalText;

    public EllipsisTextView(Context context) {
        this(context, null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        originalText = new String(getText().toString());
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.EllipsisTextView, 0, 0);

            // This replaces the field default of 3: if the first styleable attribute has no value,
            // limitLines becomes 0, which turns truncation off until setLimitLines is called.
            limitLines = a.getInt(0, 0);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        touchArea.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (limitLines > 0) {
            Layout layout = getLayout();
            if (collapsed && getLineCount() > limitLines) {
                truncated = true;
                int len = layout.getLineEnd(limitLines - 1);
                int prevLineEnd = len;
                // If this throws, prevLineEnd stays equal to len, so nothing is trimmed.
                try {
                    prevLineEnd = layout.getLineEnd(limitLines - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example with limitLines 3: the third line ends at 120 and the second at 80,
                // giving 40 characters, more than 3, so len becomes 117 and the first 117
                // characters plus the ellipsis are shown. A last line of 2 or 3 characters loses
                // one, and shorter ones lose none.
                int lastLineCnt = len - prevLineEnd;
                
                if (lastLineCnt > 3) {
                    len-=3;
                }else if (lastLineCnt >= 2) {
                    len-= 1;
                } 
                
                // The new text causes another layout and draw; once it fits, this branch is
                // skipped while truncated stays true.
                super.setText(originalText.subSequence(0, len < 0 ? 0 : len) + "…");
            }
            if (truncated) {
                int lineBaseline = layout.getLineBaseline(getLineCount() - 1);
                Bitmap icon = getMoreIcon();
                if (icon != null) {
                    float left = layout.getWidth() - icon.getWidth();
                    // Centers the icon on a point half a text size above the last line's baseline:
                    // baseline 100, text size 40 and icon height 24 give top 68.
                    float top = lineBaseline - getTextSize() / 2 - icon.getHeight() / 2;
                    canvas.drawBitmap(icon, left, top, null);
                }
            }
        }
    }

    /**
     * Decodes each state's icon once, p5 while collapsed and p6 while expanded, and keeps it in
     * iconCache under key "0" or "1".
     */
    public Bitmap getMoreIcon() {
        Bitmap icon;
        if (collapsed) {
            icon = iconCache.get("0");
        } else {
            icon = iconCache.get("1");
        }
        if (icon == null) {
            icon = BitmapFactory.decodeResource(
                    this.getResources(), collapsed ? R.drawable.p5 : R.drawable.p6);
            if (collapsed) {
                iconCache.put("0", icon);
            } else {
                iconCache.put("1", icon);
            }
        }
        return icon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event inside the area makes the view receive the matching up
            // event.
            if (truncated && touchArea.contains(event.getX(), event.getY())) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (truncated && touchArea.contains(event.getX(), event.getY())) {
                toggleEllipsis();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing unless the text was truncated. Expanding restores originalText; collapsing only
     * redraws, and the next onDraw cuts the text again.
     */
    public void toggleEllipsis() {
        if (truncated) {
            collapsed = !collapsed;
            if (!collapsed) {
                super.setText(originalText);
            } else {
                invalidate();
            }
        }
    }
    
    /**
     * Updates the source used for truncation and expansion; text set only through setText leaves
     * originalText unchanged.
     */
    public void setOriText(CharSequence text) {
        originalText = text;
        super.setText(text);
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * Takes effect at the next draw, since nothing is invalidated here.
     */
    public void setLimitLines(int limitLines) {
        this.limitLines = limitLines;
    }

    public int getLimitLines() {
        return limitLines;
    }

}
