package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.effect.geometry.Point2;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementGroup;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;
import com.nd.android.pandareaderlib.util.ScreenUtils;

/**
 * A magazine page shown as one picture (its background image, else its thumbnail) with the page
 * number in a corner. Taps on the page's linked elements go to the linked page through the
 * callback (10000 + page index); with the turn effect and its shadow on, the page's edge carries
 * a shadow.
 */
public class ThumbImageView extends BaseLayerView {
    private ImageView thumbView;
    private TextView positionView;
    private PageElement page;
    private boolean effectEnabled;
    private boolean shadowEnabled;
    private GradientDrawable shadow;

    public ThumbImageView(Context context) {
        super(context);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void bindLayout(ViewGroup layout) {
        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        positionView = new TextView(getContext());
        positionView.setTextColor(0xff808080);
        positionView.setPadding(8, 4, 8, 4);
        addView(positionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0x60000000, 0x00000000});
        setWillNotDraw(false);
    }

    /**
     * A page beside the screen (wrap_content: MagazineActivity shifts the neighbours a screen width aside by their
     * margin) is as wide as the screen, so the turn effect has its picture.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean needsHandler() {
        return false;
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void setBaseLayer(NdbElement basic, Object... arg) {
        page = basic instanceof PageElement ? (PageElement) basic : null;
        if (page == null) {
            thumbView.setImageDrawable(null);
            setBackgroundColor(0);
            return;
        }
        setBackgroundColor(page.getBgColor());
        Drawable drawable = page.getPadding() != null ? page.getPadding().getDrawable() : null;
        if (drawable == null && page.getThumbImage() != null) {
            drawable = page.getThumbImage().getDrawable();
        }
        thumbView.setImageDrawable(drawable);
    }

    public PageElement getPage() {
        return page;
    }

    /** Takes over the neighbour's page, as the views move one place on a page turn. */
    public void setNeighbor(ThumbImageView neighbor) {
        setBaseLayer(neighbor.page);
        positionView.setText(neighbor.positionView.getText());
    }

    public void reset() {
        clearContent();
    }

    @Override
    public void clearContent() {
        setBaseLayer(null);
        positionView.setText(null);
    }

    /** Shows the 1-based page number. */
    public void setPosition(int pageNumber) {
        positionView.setText(String.valueOf(pageNumber));
    }

    public void setFlags(boolean effect, boolean shadow) {
        this.effectEnabled = effect;
        this.shadowEnabled = shadow;
    }

    public void applyFlags(boolean effect, boolean shadow) {
        setFlags(effect, shadow);
        invalidate();
    }

    /**
     * Maps the tap (in this view's pixels) onto the page image and looks for a linked element
     * under it. A hit goes to the linked page through the callback and gives 1; else 0.
     */
    public int hitTest(Point2 point) {
        Drawable drawable = thumbView.getDrawable();
        if (page == null || page.getChildren() == null || drawable == null) {
            return 0;
        }
        Matrix inverse = new Matrix();
        if (!thumbView.getImageMatrix().invert(inverse)) {
            return 0;
        }
        float[] pts = new float[] {point.posX - thumbView.getLeft() - thumbView.getPaddingLeft(),
                point.posY - thumbView.getTop() - thumbView.getPaddingTop()};
        inverse.mapPoints(pts);
        NdbElement hit = find(page, pts[0], pts[1]);
        if (hit == null) {
            return 0;
        }
        notifyCallback(10000 + hit.getLink());
        return 1;
    }

    private static NdbElement find(ElementGroup group, float x, float y) {
        for (NdbElement e : group.getChildren()) {
            if (e instanceof ElementGroup && ((ElementGroup) e).getChildren() != null) {
                NdbElement inner = find((ElementGroup) e, x, y);
                if (inner != null) {
                    return inner;
                }
            }
            if (ElementGroup.isClickable(e) && !(e instanceof ImageElement && e.isHidden()) && e.contains(x, y)) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (effectEnabled && shadowEnabled && page != null) {
            int w = Math.max(8, getWidth() / 40);
            shadow.setBounds(getWidth() - w, 0, getWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
