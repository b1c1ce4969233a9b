/*
 * Fits one page into its parent and shows it centred. setPage stops any earlier load, then derives
 * sourceScale and pageSize from the page's size in page units. It reuses or allocates pageBitmap,
 * builds the child views on first use and starts a fresh LinkLoadTask. setBlankPage only clears
 * the images and keeps the views, so a later setPage can reuse them. onMeasure and onLayout place
 * the page image and the highlight overlay at the same centred rectangle, so the overlay's
 * coordinates match the bitmap's pixels.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareaderlib.util.PdfEngine;

/**
 * One page of a paged document, fitted into the size of its parent: the whole page is rendered
 * into pageBitmap by a LinkLoadTask, which also loads the page's links; a HighlightView draws
 * search boxes and links over it. Subclasses say how a page is drawn and which links it has.
 */
public abstract class PageView extends ViewGroup {
    final Context context;
    final Handler handler = new Handler();
    int pageIndex;
    ScreenSize parentSize;
    /** The page's size on screen. */
    ScreenSize pageSize;
    /**
     * Sized to pageSize and replaced only when that size changes or the bitmap has been recycled.
     */
    Bitmap pageBitmap;
    ImageView pageImage;
    ImageView patchImage;
    ScreenSize patchSize;
    /**
     * Placed relative to the page's top-left corner: onLayout offsets it by the same centring
     * shift as pageImage.
     */
    Rect patchArea;
    ProgressBar busyIndicator;
    LinkInfo[] links;
    boolean showLinks;
    RectF[] highlightBoxes;
    /**
     * Starts true, so a view that has never had setPage counts as blank.
     */
    boolean isBlank = true;
    /** Screen pixels per page unit. */
    float sourceScale = 1f;
    /**
     * Created together with pageImage and patchImage in the first setPage. onLayout relies on
     * pageImage being non-null to mean it exists.
     */
    private HighlightView highlightView;
    private LinkLoadTask loadTask;

    public PageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PageView(Context context, ScreenSize parentSize) {
        this(context);
        this.parentSize = parentSize;
    }

    protected abstract void drawPage(Bitmap bitmap, int pageWidth, int pageHeight, int patchX, int patchY,
            int patchWidth, int patchHeight);

    protected abstract LinkInfo[] getLinkInfo();

    public int getPage() {
        return pageIndex;
    }

    /** Shows page at its size in page units, scaled to fit the parent. */
    public void setPage(int page, ScreenSize size) {
        // The old load is cancelled before pageIndex changes, so the running task no longer
        // belongs to this view when the index moves to a new page.
        cancelLoad();
        pageIndex = page;
        isBlank = false;
        links = null;
        ScreenSize parent = parentSize();
        // An unknown or zero size falls back to the parent's size, which gives a scale of 1 and a
        // page exactly as large as the parent.
        if (size == null || size.width <= 0 || size.height <= 0) {
            size = parent;
        }
        // Takes the smaller ratio so the whole page fits. For example, a 612x792 page in a
        // 1080x1920 parent has ratios 1.765 and 2.424, so the scale is 1.765 and pageSize is
        // 1080x1397.
        sourceScale = Math.min(parent.width / (float) size.width, parent.height / (float) size.height);
        // Each side is kept at least 1 pixel so createBitmap never gets a zero dimension when a
        // page is very thin.
        pageSize = new ScreenSize(Math.max(1, (int) (size.width * sourceScale)),
                Math.max(1, (int) (size.height * sourceScale)));
        // A view shows one page at a time, so its bitmap is reused while the size stays.
        if (pageBitmap == null || pageBitmap.isRecycled() || pageBitmap.getWidth() != pageSize.width
                || pageBitmap.getHeight() != pageSize.height) {
            pageBitmap = PdfEngine.getInstance().createBitmap(pageSize.width, pageSize.height);
        }
        // The three children are added only once, in this order, so the highlight view is drawn
        // above both images.
        if (pageImage == null) {
            pageImage = new ImageView(context);
            pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(pageImage);
            patchImage = new ImageView(context);
            addView(patchImage);
            highlightView = new HighlightView(this, context);
            addView(highlightView);
        }
        // Each setPage gets its own task; cancelLoad keeps its reference so the next page change
        // can stop it.
        loadTask = new LinkLoadTask(this);
        loadTask.execute();
        requestLayout();
    }

    /** Shows nothing for page until its size is known. */
    public void setBlankPage(int page) {
        cancelLoad();
        pageIndex = page;
        isBlank = true;
        links = null;
        // The child views stay in place; only their bitmaps are cleared, so the page area shows
        // empty.
        if (pageImage != null) {
            pageImage.setImageBitmap(null);
            patchImage.setImageBitmap(null);
        }
        invalidate();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // The indicator is removed whenever a load is cancelled, so it does not stay on screen
        // over the next page.
        if (busyIndicator != null) {
            removeView(busyIndicator);
            busyIndicator = null;
        }
    }

    private ScreenSize parentSize() {
        // A missing or non-positive stored size falls back to the parent view's current size. If
        // the parent is not laid out yet, the screen size is used instead.
        if (parentSize == null || parentSize.width <= 0 || parentSize.height <= 0) {
            View parent = (View) getParent();
            if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
                return new ScreenSize(parent.getWidth(), parent.getHeight());
            }
            return ScreenSize.getScreenSize();
        }
        return parentSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an UNSPECIFIED spec is replaced by the page or parent size; EXACTLY and AT_MOST
        // keep the given size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = pageSize == null ? parentSize().width : pageSize.width;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = pageSize == null ? parentSize().height : pageSize.height;
        }
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Children get AT_MOST the view's size, so none of them is measured larger than the
            // page view.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        if (pageImage != null && pageSize != null) {
            // Centres the page. In the 1080x1920 example, x is 0 and y is (1920-1397)/2 = 261.
            int x = (w - pageSize.width) / 2;
            int y = (h - pageSize.height) / 2;
            pageImage.layout(x, y, x + pageSize.width, y + pageSize.height);
            highlightView.layout(x, y, x + pageSize.width, y + pageSize.height);
            if (patchArea != null) {
                patchImage.layout(x + patchArea.left, y + patchArea.top, x + patchArea.right, y + patchArea.bottom);
            }
        }
        if (busyIndicator != null) {
            int bw = busyIndicator.getMeasuredWidth();
            int bh = busyIndicator.getMeasuredHeight();
            // Centres the indicator using its own measured size.
            busyIndicator.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }
    }
}
