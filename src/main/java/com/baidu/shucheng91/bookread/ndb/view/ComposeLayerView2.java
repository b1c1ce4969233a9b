/*
 * Shows a page of NDB elements as a vertical scrolling list of image and styled text views. It
 * turns raw touch events into callback codes through the static GestureTracker. setBaseLayer
 * rebuilds the list through renderPage. dispatchTouchEvent tracks each event, lets children handle
 * it, then reports horizontal flips, moves and taps. The layer is not switchable, so the inherited
 * move and zoom checks always refuse.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementGroup;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;

import java.util.List;

public class ComposeLayerView2 extends BaseLayerView {

    /**
     * These fields are assigned in bindLayout, which runs in the base constructor before this
     * class's field initializers; giving them initializers would overwrite those values afterward.
     */
    private ViewGroup container;
    private ScrollView scrollView;
    private View footer;
    private ElementGroup page;
    /**
     * Index into page's children of the pressed element, or -1. It is package-visible and is
     * cleared after every event except a move.
     */
    int pressedIndex;

    @Override
    protected int getLayoutResource() {
        return R.layout.bg;
    }

    @Override
    protected void bindLayout(ViewGroup layout) {
        layout.setPadding(10, 10, 10, 10);
        this.container = (ViewGroup) layout.findViewById(R.id.cg);
        this.scrollView = (ScrollView) layout.findViewById(R.id.bo);
        this.footer = layout.findViewById(R.id.ky);
        // Set here rather than by an initializer, for the same constructor-order reason as the
        // fields above.
        this.pressedIndex = -1;
    }

    @Override
    public void setBaseLayer(NdbElement basic, Object... arg) {
        // arg must hold two non-null Booleans at positions 0 and 1. Other element types are
        // ignored and leave the current content in place.
        if (basic instanceof ElementGroup) {
            renderPage((ElementGroup) basic, (Boolean) arg[0], (Boolean) arg[1]);
        }
    }

    private void renderPage(ElementGroup page, boolean isDark, boolean updateBackground) {
        // Old views and the old page are cleared first, so a null page leaves the layer empty.
        clearContent();
        if (page == null)
            return;
        this.page = page;
        // Each new page starts scrolled to the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        ComposeTagClickListener listener = new ComposeTagClickListener(this);
        List<NdbElement> elements = page.getChildren();
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            NdbElement element = elements.get(i);
            // Hidden images and element types other than image and text are skipped. Each child's
            // index i still matches page.getChildren(), and that is the index the image tag and
            // pressedIndex refer to.
            if (element instanceof ImageElement && !((ImageElement) element).isHidden()) {
                ImageElement ie = (ImageElement) element;
                // 插入图片
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Drawable drawable = ie.getDrawable();
                imageView.setImageDrawable(drawable);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setPadding(0, 20, 0, 20);
                container.addView(imageView, params);
                imageView.setTag(i);
                imageView.setOnClickListener(listener);
            } else if (element instanceof TextElement) {
                TextElement text = (TextElement) element;
                // 插入文本
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(getContext());
                // 设置内边距
                textView.setPadding(3, 3, 3, 3);
                textView.setText(text.getText());
                // immerse is false, so every text gets default black on white with the user font
                // size. The scroll view background is set for each text element, and the last one
                // wins.
                int[] args = getTextStyle(getContext(), text, false);
                textView.setTextColor(args[0]);
                scrollView.setBackgroundColor(args[2]);
                textView.setTextSize(args[1]);
                textView.setTypeface(Typeface.DEFAULT, args[3]);
                container.addView(textView, params);
            }
        }
        // 设置最小高度
        footer.setMinimumHeight(Math.max(this.getHeight() - 20, 300));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float downY = event.getY();
        // GestureTracker state is static and shared. It is read right after this event is tracked
        // and before children see the event.
        GestureTracker.track(event);
        int swipeDirection = GestureTracker.getSwipeDirection();
        boolean isFlip = GestureTracker.isFlip();
        boolean isTap = GestureTracker.isTap();
        super.dispatchTouchEvent(event);
        float offsetY = downY - (event.getY() + 10);
        int scrollViewY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Left and right flips report codes 4 and 5 and reset the tracker so one swipe
                // reports only once. A flip in another direction reports nothing, and a move that
                // is not a flip reports 0.
                if (isFlip) {
                    if (swipeDirection == View.FOCUS_LEFT) {
                        GestureTracker.reset();
                        notifyCallback(4);
                    }
                    else if (swipeDirection == View.FOCUS_RIGHT) {
                        GestureTracker.reset();
                        notifyCallback(5);
                    }
                } else {
                    notifyCallback(0);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A tap on a clickable non-image element goes to the page callback and skips code
                // 11. Otherwise, a tap inside the scroll view's vertical bounds with offsetY under
                // 5 reports 11.
                if (isTap) {
                    // 按下的元素可点击且不是图片的时候
                    if (this.pressedIndex >= 0) {
                        NdbElement link = this.page.getChildren().get(this.pressedIndex);
                        if (link != null && !(link instanceof ImageElement) && ElementGroup.isClickable(link)) {
                            notifyPageCallback(link);
                            break;
                        }
                    }
                    // 点击的事件为scrollView范围内的时候
                    if (scrollViewY > scrollView.getTop()
                            && scrollViewY < scrollView.getBottom()
                            && offsetY < 5)
                        notifyCallback(11);
                }
            }
            break;
        }
        this.pressedIndex = action == MotionEvent.ACTION_MOVE ? this.pressedIndex : -1;
        // Always returning true keeps this layer receiving the rest of every gesture.
        return true;
    }

    @Override
    public boolean isSwitchable() {
        // false makes canMove and canZoom refuse, so zoomIn and zoomOut do nothing here.
        return false;
    }

    @Override
    public void clearContent() {
        this.container.removeAllViews();
        this.page = null;
    }

    @Override
    public View getAnimationView() {
        // Scale animations target the content container rather than the whole layer.
        return this.container;
    }

	public ComposeLayerView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ComposeLayerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComposeLayerView2(Context context) {
		super(context);
	}

}
