/*
 * Displays one whole PageElement as a vertical scroll of views under a thumbnail, with
 * pinch-to-resize text. setBaseLayer calls showLayer, which clears old views, prepares the page's
 * children, hides the text column and either posts each child and then the page itself as
 * MSG_ADD_VIEW messages or hands the page to NdbElementLoader. handleMessage builds views for each
 * element through addElement and addContentView, and the page message finishes layout.
 * dispatchTouchEvent runs a touch state machine over touchState, textSize, pendingTextSize and the
 * zoom fields: one finger taps or swipes to scroll or raise callbacks, and two fingers scale a
 * snapshot and commit a font size on release.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.ScreenConfig;
import com.baidu.shucheng91.bookread.ndb.nav.GestureTracker;
import com.baidu.shucheng91.bookread.ndb.nav.format.TextFormatter;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbElementLoader;
import com.nd.android.pandareaderlib.parser.ndb.NdbEnvironment;
import com.nd.android.pandareaderlib.parser.ndb.element.ElementGroup;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.Padding;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class WholeModeView extends BaseLayerView {
    /**
     * Message codes handled in handleMessage: start the arrow animations, add one element's views,
     * fit the arrows to the content height, and refresh the arrows from the scroll position.
     */
    private static final int DLY_MSG_STARTANIM = 1;
    static final int MSG_ADD_VIEW = 2;
    private static final int MSG_CLEARARROWS = 3;
    private static final int MSG_ARROWCHANGED = 4;
    private ScrollView scrollView;
    private ViewGroup contentContainer;
    /**
     * Column holding the element views; kept GONE after each showLayer until showContent reveals
     * it.
     */
    LinearLayout contentLayout;
    LinearLayout footerPanel;
    private FrameLayout pageFrame;
    /**
     * Receives the thumbnail frame added by fadeBackground and is emptied by clearViews.
     */
    private LinearLayout thumbContainer;
    /**
     * Overlay shown while pinching, with zoomLabel giving the pending size.
     */
    View zoomIndicator;
    private ImageView zoomImage;
    private TextView zoomLabel;
    /**
     * Current text size in the units passed to setTextSize; set by the last styled text element
     * and by a committed pinch, and the base that pinch scaling multiplies.
     */
    private int textSize;
    /**
     * Copy of the scroll view's drawing cache shown in zoomImage during a pinch; recycled when the
     * pinch ends or a new one starts.
     */
    private Bitmap cachedBitmap;
    /**
     * Finger distance when the second pointer went down; the divisor of the pinch scale.
     */
    private float startDistance;
    /**
     * Scale applied to the snapshot during the current pinch; 1 when idle.
     */
    private float zoomScale;
    /**
     * Scale reached before the last pointer lift, so a pinch resumed with a new finger pair
     * continues from it instead of restarting at 1.
     */
    private float baseZoom;
    /**
     * Raw Y of the latest move event and of the release; on a one-finger release the text is
     * revealed when the release point is higher than the last move.
     */
    private int moveY;
    private int upY;
    private ImageView topArrow;
    private ImageView bottomArrow;
    /**
     * Handler that receives code 3501 two seconds after a pinch ends.
     */
    private Handler delayedHandler;
    /**
     * Font size the pinch would commit, clamped to 12..60 while moving.
     */
    private int pendingTextSize;
    /**
     * While this view is visible, the next touch only hides it and clears the reference.
     */
    private View jumpView = null;
    /**
     * Page being shown; top-level element messages are accepted only for its direct children, and
     * clearContent releases it.
     */
    private PageElement pageModel;
    /**
     * Kept across move events and cleared on every other touch action and by clearContent.
     */
    NdbElement lastLayer;
    /**
     * 添加缩略图后忽略下一次移动事件
     */
    private boolean ignoreNextMove = false;
    /**
     * 触摸状态：0 空闲，1 单指，2 双指缩放
     */
    private int touchState = 0;

    /**
     * Handler that receives code 6 half a second after a page message finds visible sub-elements.
     */
    public Handler pageHandler;


    /**
     * All three constructors do the same setup: both zoom factors start at 1 and both handlers are
     * created, so a change to one must be made to all.
     */
    public WholeModeView(Context context) {
        super(context);
        this.zoomScale = 1.0F;
        this.baseZoom = 1.0F;
        this.delayedHandler = new LeftButtonClickListener(this);
        this.pageHandler = new RightAction(this);
    }

    public WholeModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.zoomScale = 1.0F;
        this.baseZoom = 1.0F;
        this.delayedHandler = new LeftButtonClickListener(this);
        this.pageHandler = new RightAction(this);
    }

    public WholeModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.zoomScale = 1.0F;
        this.baseZoom = 1.0F;
        this.delayedHandler = new LeftButtonClickListener(this);
        this.pageHandler = new RightAction(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.hp;
    }

    /**
     * Looks up views that the layout resource must provide, then schedules the arrow animation
     * start 500 ms later.
     */
    @Override
    protected void bindLayout(ViewGroup parent) {
        //设置滚动视图
        this.scrollView = (ScrollView) parent.findViewById(R.id.bo);
        this.scrollView.setVerticalFadingEdgeEnabled(false);
        this.scrollView.setSmoothScrollingEnabled(true);
        this.contentContainer = (ViewGroup) this.scrollView.findViewById(R.id.ky);
        this.contentLayout = (LinearLayout) this.scrollView.findViewById(R.id.cj);
        // Padding is in raw pixels: 10 left and right, none top and bottom.
        this.contentLayout.setPadding(10, 0, 10, 0);

        //设置放缩布局视图
        this.zoomIndicator = parent.findViewById(R.id.a60);
        this.zoomImage = ((ImageView) parent.findViewById(R.id.a5s));
        this.zoomLabel = ((TextView) parent.findViewById(R.id.a5t));
        //设置内容视图
        this.pageFrame = ((FrameLayout) this.contentContainer.findViewById(R.id.aa2));
        this.thumbContainer = ((LinearLayout) this.pageFrame.findViewById(R.id.aa3));
        this.footerPanel = ((LinearLayout) this.pageFrame.findViewById(R.id.aa4));

        parent.findViewById(R.id.a5h).setVisibility(View.GONE);
        parent.findViewById(R.id.a5i).setVisibility(View.GONE);
        resendEmptyDelayed(DLY_MSG_STARTANIM, 500L);
    }

    /**
     * Only a PageElement is shown; a null or other layer is ignored and the current content stays.
     * A Boolean first argument is passed to showLayer, which defaults to true when the argument is
     * absent or of another type.
     */
    @Override
    public void setBaseLayer(NdbElement baseLayer, Object... args) throws IOException {
        if ((baseLayer != null) && ((baseLayer instanceof PageElement))) {
            boolean showByPage = true;
            if ((args != null) && (args.length > 0) && ((args[0] instanceof Boolean))) {
                showByPage = ((Boolean) args[0]).booleanValue();
            }
            showLayer((PageElement) baseLayer, showByPage);
        }

    }

    /**
     * Clears the page and removes pending messages of the listed codes queued through the base
     * helpers, so none of them runs against the detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearContent();
        cancelMessages(DLY_MSG_STARTANIM);
        cancelMessages(MSG_ADD_VIEW);
        cancelMessages(MSG_CLEARARROWS);
        cancelMessages(MSG_ARROWCHANGED);
        cancelMessages(5);
        cancelMessages(6);
    }

    /**
     * 开始animation的动画效果
     */
    private void startArrowAnimations() {
        // Both arrows must be set, and their drawables must be AnimationDrawables or the cast
        // fails.
        if ((this.topArrow == null) || (this.bottomArrow == null)) {
            return;
        }
        ((AnimationDrawable) this.topArrow.getDrawable()).start();
        ((AnimationDrawable) this.bottomArrow.getDrawable()).start();
    }

    /**
     * 延迟刷新箭头的显示状态
     */
    public void initLayout() {
        // Runs only when the top arrow exists; the two refreshes fire 200 ms and 1000 ms later,
        // each reading the scroll position when it runs. dispatchTouchEvent calls this after every
        // one-finger release.
        if (this.topArrow != null) {
            sendEmptyDelayed(MSG_ARROWCHANGED, 200L);
            sendEmptyDelayed(MSG_ARROWCHANGED, 1000L);
        }
    }

    /**
     * 内容可滚动的高度不足时隐藏箭头
     */
    private void hideArrowsIfShort() {
        if ((this.topArrow == null) || (this.bottomArrow == null)) {
            return;
        }
        // Scrollable distance: a 2000 px container in an 1800 px viewport gives 200, which beats
        // arrows of 60 + 60 = 120 px, so the top arrow starts INVISIBLE and the bottom one
        // VISIBLE; a 100 px range would hide both.
        int allHeight = this.contentContainer.getHeight() - this.scrollView.getHeight();
        int arrowHeight = this.topArrow.getHeight() + this.bottomArrow.getHeight();
        if (allHeight <= arrowHeight) {
            this.topArrow.setVisibility(View.GONE);
            this.bottomArrow.setVisibility(View.GONE);
        } else {
            this.topArrow.setVisibility(View.INVISIBLE);
            this.bottomArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除已有的内容
     */
    private void clearViews() {
        // Removes the element views and the thumbnail but leaves pageModel in place; clearContent
        // adds the release.
        this.contentLayout.removeAllViews();
        this.thumbContainer.removeAllViews();
        this.footerPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearContent() {
        // The page is released before the reference is dropped, so the model must not be used
        // after clearContent.
        if (this.pageModel != null ) {
            this.pageModel.release();
            this.pageModel = null;
        }
        this.lastLayer=null;
        clearViews();
    }

    /**
     * 把视图加入内容布局，相邻的文本之间插入分割线
     */
    public void addContentView(View view) {
        // Every view spans the full width with wrap-content height and gets 20 px top and bottom
        // padding, replacing any padding it had.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setPadding(0, 20, 0, 20);
        if ((view instanceof TextView)) {
            int count = this.contentLayout.getChildCount();
            // A divider goes only between two consecutive TextViews; the first view and text next
            // to an image get none. The divider uses the layout's default parameters.
            if ((count > 0) && ((this.contentLayout.getChildAt(count - 1) instanceof TextView))) {
                ImageView divider = new ImageView(getContext());
                //在行布局中加入分割区域
                divider.setImageResource(R.drawable.fj);
                this.contentLayout.addView(divider);
            }
        }
        this.contentLayout.addView(view, lp);
        requestLayout();
    }

    /**
     * 显示整页的元素
     */
    private void showLayer(final PageElement layer, boolean onlyClearText) throws IOException {
        // Old views are cleared first; a null page then returns with the previous pageModel still
        // set.
        clearViews();
        if (layer == null) {
            return;
        }
        this.pageModel = layer;
        // Children are built at the display height only when the page has none yet.
        if (layer.getChildren() == null) {
            int h=NdbEnvironment.getInstance().getDisplayHeight();
            layer.prepareChildren(h,0,true);
        }
        if ((this.topArrow != null) && (this.bottomArrow != null)) {
            this.topArrow.setVisibility(View.INVISIBLE);
            this.bottomArrow.setVisibility(View.INVISIBLE);
        }
        this.scrollView.fullScroll(33);
        setBackgroundColor(layer.getBgColor());
        // The text column stays hidden until showContent, so the thumbnail added at the end is
        // what shows first.
        this.contentLayout.setVisibility(View.GONE);


        // online comes from the base class and chooses between posting the elements here and
        // loading them through NdbElementLoader.
        if (online) {
            //逐个投递元素，最后投递整页
            List<NdbElement> tempNdbs = null;
            try {
                tempNdbs = layer.getChildren();
                for (NdbElement element : tempNdbs) {

                    // Each child's owner is cleared before it is posted.
                    element.setOwner(null);
                    postMessage(createMessage(MSG_ADD_VIEW, element));
                }
                // Posting the page after its children marks the end: handleMessage recognises it
                // as pageModel and finishes the layout.
                postMessage(createMessage(MSG_ADD_VIEW, layer));
            } catch (Throwable throwable) {
            }

        }else {
            //交给加载器处理元素
            NdbElementLoader.load(layer, new RightButtonClickListener(this));
        }
        // Runs on both paths and relies on pageModel, which was set above.
        fadeBackground();
    }


    /**
     * isMainElement is true for elements posted for the page; such an element is dropped unless it
     * is one of the current page's direct children, so messages left from an earlier page add
     * nothing. Group children recurse with false and skip that check.
     */
    private void addElement(NdbElement element, boolean isMainElement) {
        if ((isMainElement) && (!isChildOfCurrent(element))) {
            return;
        }
        if ((element instanceof TextElement)) {
            TextElement textElement = (TextElement) element;
            // Hidden text is never shown, at any level.
            if (!textElement.isHidden()) {
                TextView textView = new TextView(getContext());
                applyTextStyle(textView, textElement);
                addContentView(textView);
            }
        } else if ((element instanceof ImageElement)) {
            ImageElement imageElement = (ImageElement) element;
            // A top-level image is shown even when marked hidden; nested hidden images are
            // skipped.
            if ((isMainElement) || (!imageElement.isHidden())) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageDrawable(((ImageElement) element).getDrawable());
                // Images taller than the view height are capped to it, with adjustViewBounds
                // keeping the aspect ratio; a 2400 px image on a 1600 px view shows 1600 px tall.
                if (imageElement.getImageHeight() > ScreenConfig.viewHeight) {
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(ScreenConfig.viewHeight);
                }
                addContentView(imageView);

                // A tap on the image goes to a DialogCallback built with this element.
                imageView.setOnClickListener(new DialogCallback(this, element));
            }
        } else if ((element instanceof ElementGroup)) {
            // Groups add their children in order; element types other than text, image and group
            // add nothing.
            List<NdbElement> elements = ((ElementGroup) element).getChildren();
            if (elements != null) {
                for (NdbElement e : elements) {
                    addElement(e, false);
                }
            }
        }
    }

    /**
     * getTextStyle returns colour, size, background colour and typeface style at indices 0 to 3,
     * as used below. Each call overwrites textSize, so the last styled text sets the base size for
     * pinching; a null element still gets the style but no text.
     */
    public void applyTextStyle(TextView textView, TextElement textElement) {
        int[] textStyle = BaseLayerView.getTextStyle(getContext(), textElement, false);
        this.textSize = textStyle[1];
        if (textElement != null) {
            if (textElement.needsFormatting()) {
                textView.setText(TextFormatter.format(textElement.getText()));
            } else {
                textView.setText(textElement.getText());
            }
        }
        textView.setTextColor(textStyle[0]);
        // Before the view is attached, as in addElement, the background goes on the view itself;
        // once attached it colours the parent instead.
        if (textView.getParent() != null) {
            ((View) textView.getParent()).setBackgroundColor(textStyle[2]);
        } else {
            textView.setBackgroundColor(textStyle[2]);
        }
        textView.setTextSize(textStyle[1]);
        textView.setTypeface(Typeface.DEFAULT, textStyle[3]);
    }

    /**
     * Membership is by identity, not equals; the result is false when no page or no children are
     * loaded.
     */
    private boolean isChildOfCurrent(NdbElement element) {
        if ((this.pageModel == null) || (this.pageModel.getChildren() == null)) {
            return false;
        }
        List<NdbElement> children = this.pageModel.getChildren();
        Iterator<NdbElement> iterator = children.iterator();
        while (iterator.hasNext()) {
            NdbElement child = (NdbElement) iterator.next();
            if (child == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches each queued code; MSG_ARROWCHANGED falls through to an empty default.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case DLY_MSG_STARTANIM:
                startArrowAnimations();
                break;
            case MSG_ADD_VIEW:
                if ((msg.obj instanceof PageElement)) {
                    // Only the page being shown finishes the layout; a page message for an earlier
                    // page skips this step.
                    if (this.pageModel == msg.obj) {
                        // The minimum height is the viewport height but at least 360 px, so a 300
                        // px viewport gives 360; the arrow fit is scheduled 100 ms later.
                        int minHeight = Math.max(this.scrollView.getHeight(), 360);
                        this.contentContainer.setMinimumHeight(minHeight);
                        requestLayout();
                        resendEmptyDelayed(MSG_CLEARARROWS, 100L);
                    }
                    PageElement l = (PageElement) msg.obj;
                    // When views already exist and the page lists sub-elements, the first
                    // sub-element with visible content sends code 6 to pageHandler after 500 ms;
                    // an empty list or no visible sub-element sends nothing.
                    if ((this.contentLayout != null) && (this.contentLayout.getChildCount() > 0) && (l.hasSubElements())) {
                        List<NdbElement> subs = l.getSubElements();
                        if ((subs == null) || (subs.isEmpty())) {
                            return;
                        }
                        Iterator<NdbElement> iterator = subs.iterator();
                        while (iterator.hasNext()) {
                            NdbElement element = (NdbElement) iterator.next();
                            if (hasVisibleContent(element)) {
                                this.pageHandler.sendEmptyMessageDelayed(6, 500L);
                                return;
                            }
                        }
                    }
                    // A page message never adds views itself.
                    return;
                }
                // Any other object must be an NdbElement or the cast fails.
                addElement((NdbElement) msg.obj, true);
                break;
            case MSG_CLEARARROWS:
                hideArrowsIfShort();
                return;
            case MSG_ARROWCHANGED:
                updateArrowVisibility();
            default:
        }
    }

    /**
     * 判断元素是否含有可显示的内容
     */
    private boolean hasVisibleContent(NdbElement element) {
        // Text counts when it is non-empty, an image when it has a drawable, and a displayable
        // group when any child counts, checked recursively; null and other types count as not
        // visible.
        boolean visible = false;
        if (element != null) {
            if (element instanceof TextElement) {
                visible = !TextUtils.isEmpty(((TextElement) element).getText());
            } else if (element instanceof ImageElement) {
                visible = ((ImageElement) element).getDrawable() != null;
            } else if (element instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) element;
                if (group.isDisplayable()) {
                    List<NdbElement> children = group.getChildren();
                    if (children != null && !children.isEmpty()) {
                        for (NdbElement child : children) {
                            if (hasVisibleContent(child)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return visible;
    }

    /**
     * Always returns true, so this view consumes every event, including one that only hides the
     * jump view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch while the jump view shows only hides it, and the gesture tracker
        // never sees that event.
        if ((this.jumpView != null) && (this.jumpView.getVisibility() == View.VISIBLE)) {
            this.jumpView.setVisibility(View.GONE);
            this.jumpView = null;
        } else {
            // The tracker is fed first, so the direction, flip and tap values read below describe
            // this event.
            GestureTracker.track(ev);

            int d = GestureTracker.getSwipeDirection();
            boolean isSwiped = GestureTracker.isFlip();
            boolean isClicked = GestureTracker.isTap();

            // Sampled before the children handle the event.
            boolean isShow = this.contentLayout.getVisibility() == View.VISIBLE;
            // Children still get every event, so the scroll view scrolls and image clicks fire;
            // their return value is ignored.
            super.dispatchTouchEvent(ev);

            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // One-finger release: schedule the arrow refreshes and reveal the text if the
                    // finger ended higher than its last move.
                    if (this.touchState == 1) {
                        upY = ((int) ev.getRawY());

                        initLayout();
                        if (moveY > upY) {
                            showContent();
                        }
                        // Taps split the screen into thirds. In the top and bottom bands, the side
                        // thirds compare the distance from the nearer side edge with the distance
                        // from the nearer top or bottom edge: a ratio of 1 or more scrolls a page,
                        // and less raises callback 4 on the left or 5 on the right; the middle
                        // column always scrolls.
                        if (isClicked) {
                            int rawWidth = CommonUtils.getScreenWidth(getContext());
                            int rawHeight = CommonUtils.getScreenHeight(getContext());

                            //按点击区域翻页或滚动
                            if (ev.getRawY() > rawHeight / 3 * 2) {
                                // On a 1080 x 1920 screen the bottom band is below y 1280 (integer
                                // 1920/3*2); a tap at (300, 1800) gives 300/120 = 2.5 and scrolls
                                // down, while (100, 1400) gives 100/520 and raises callback 4.
                                if (ev.getRawX() < rawWidth / 3) {
                                    if ((ev.getRawX()) / (rawHeight - ev.getRawY()) >= 1.0F) {
                                        this.scrollView.pageScroll(View.FOCUS_DOWN);
                                    } else {
                                        GestureTracker.reset();
                                        this.notifyCallback(4);
                                    }
                                } else if (ev.getRawX() > rawWidth / 3 * 2) {
                                    if ((rawWidth - ev.getRawX()) / (rawHeight - ev.getRawY()) >= 1.0F) {
                                        this.scrollView.pageScroll(View.FOCUS_DOWN);
                                    } else {
                                        GestureTracker.reset();
                                        this.notifyCallback(5);
                                    }
                                } else {
                                    this.scrollView.pageScroll(View.FOCUS_DOWN);
                                }
                            } else if (ev.getRawY() < rawHeight / 3) {
                                if (ev.getRawX() < rawWidth / 3) {
                                    if ((ev.getRawX()) / ev.getRawY() >= 1.0F) {
                                        this.scrollView.pageScroll(View.FOCUS_UP);
                                    } else {
                                        GestureTracker.reset();
                                        this.notifyCallback(4);
                                    }
                                } else if (ev.getRawX() > rawWidth / 3 * 2) {
                                    if ((rawWidth - ev.getRawX()) / ev.getRawY() >= 1.0F) {
                                        this.scrollView.pageScroll(View.FOCUS_UP);
                                    } else {
                                        GestureTracker.reset();
                                        this.notifyCallback(5);
                                    }
                                } else {
                                    this.scrollView.pageScroll(View.FOCUS_UP);
                                }
                            } else {
                                // Middle band: the side thirds (boundaries inclusive) raise 5 or 4
                                // directly, and the centre raises 100.
                                if (ev.getRawX() >= rawWidth / 3 * 2) {
                                    GestureTracker.reset();
                                    this.notifyCallback(5);
                                } else if (ev.getRawX() <= rawWidth / 3) {
                                    GestureTracker.reset();
                                    this.notifyCallback(4);
                                } else {
                                    this.notifyCallback(100);
                                }
                            }
                        }

                    } else if (this.touchState == 2) {
                        this.startDistance = 0.0F;
                        this.zoomScale = 1.0F;
                        this.baseZoom = 1.0F;

                        this.scrollView.setDrawingCacheEnabled(false);
                        this.zoomImage.setImageBitmap(null);
                        this.zoomImage.setVisibility(View.GONE);
                        this.scrollView.setVisibility(View.VISIBLE);
                        this.scrollView.invalidate();
                        if ((this.cachedBitmap != null) && (!this.cachedBitmap.isRecycled())) {
                            this.cachedBitmap.recycle();
                            this.cachedBitmap = null;
                        }
                        // delayedHandler gets code 3501 two seconds later.
                        this.delayedHandler.sendEmptyMessageDelayed(3501, 2000L);

                        // The pending size was clamped to 12..60 while moving, so here 58 to 60
                        // snap to 60; a value under 12, possible only when no move replaced a
                        // smaller starting textSize, becomes 15.
                        if (this.pendingTextSize > 57) {
                            this.pendingTextSize = 60;
                        } else if (this.pendingTextSize < 12) {
                            this.pendingTextSize = 15;
                        }
                        // A changed size is saved to the settings, the paints are rebuilt and the
                        // TextViews are updated; an unchanged size skips all three.
                        if (this.textSize != this.pendingTextSize) {
                            this.textSize = this.pendingTextSize;
                            SettingPrefs.setFontSize(this.textSize);

                            ReaderConfig.getInstance().applyPaints();
                            updateTextSize();
                        }
                        // Only a pinch release returns to idle; after a one-finger gesture the
                        // state stays 1 until the next down sets it again.
                        this.touchState = 0;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    this.touchState = 1;
                    break;

                case MotionEvent.ACTION_MOVE:


                    this.moveY = ((int) ev.getRawY());
                    // The first move after fadeBackground is swallowed entirely, which also skips
                    // the lastLayer update below.
                    if (this.ignoreNextMove) {
                        this.ignoreNextMove = false;
                        return true;
                    }
                    if ((this.touchState == 2) && (ev.getPointerCount() > 1)) {
                        float dis = GestureTracker.pointerDistance(ev);
                        if (dis > 5.0F) {
                            // The scale is current distance over start distance, times baseZoom.
                            // Example: textSize 20, start 100, now 150 and baseZoom 1 give 1.5 and
                            // a pending size of 30; at 400 the size 80 clamps to 60 and the scale
                            // is rebuilt as 60/20 + 60*0.01/60 = 3.01.
                            float scale = (dis - this.startDistance) / this.startDistance + 1.0F;
                            scale = this.baseZoom * scale;
                            float newSize = this.textSize * scale;
                            if (newSize > 60.0F) {
                                newSize = 60.0F;
                                // Zero flags a clamp, so the scale is recomputed from the clamped
                                // size below.
                                scale = 0.0F;
                            } else if (newSize < 12.0F) {
                                newSize = 12.0F;
                                scale = 0.0F;
                            }
                            this.pendingTextSize = (int) newSize;
                            this.zoomLabel.setText(getContext().getString(R.string.ym, new Object[]{Integer.toString(this.pendingTextSize)}));
                            if (scale == 0.0F) {
                                scale = newSize / this.textSize + newSize * 0.01F / 60.0F;
                            }
                            this.zoomScale = scale;

                            // Large screens have no snapshot, so only the label and indicator
                            // change there.
                            if (!com.baidu.shucheng91.common.ScreenSize.isLargeScreen()) {
                                Matrix localMatrix = new Matrix();
                                // Scales the snapshot about the view's centre.
                                localMatrix.postScale(this.zoomScale, this.zoomScale, getWidth() / 2, getHeight() / 2);
                                this.zoomImage.setImageMatrix(localMatrix);
                            }
                            this.zoomIndicator.setVisibility(View.VISIBLE);
                        }
                    } else if (this.touchState == 1) {
                        // Single finger: a flip in either of the two recognised directions raises
                        // callback 4 or 5, the same codes as the left and right tap zones; any
                        // other move raises callback 0.
                        if (isSwiped) {
                            if (d == 17) {
                                GestureTracker.reset();
                                this.notifyCallback(4);
                            } else if (d == 66) {
                                GestureTracker.reset();
                                this.notifyCallback(5);
                            }
                        } else {
                            this.notifyCallback(0);
                            upY = ((int) ev.getRawY());
                            if ((moveY > upY) && (!isShow)) {
                                showContent();
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Second finger: zooming starts only if the fingers are more than 5 px apart
                    // and no zoom is running; later pointer-downs only reset the start distance.
                    this.startDistance = GestureTracker.pointerDistance(ev);
                    if ((this.startDistance > 5.0F) && (this.touchState != 2)) {
                        this.touchState = 2;
                        this.pendingTextSize = this.textSize;
                        this.zoomLabel.setText(getContext().getString(R.string.ym, new Object[]{Integer.toString(this.textSize)}));
                        this.zoomIndicator.setVisibility(View.VISIBLE);
                        if (com.baidu.shucheng91.common.ScreenSize.isLargeScreen()) {
                            this.zoomImage.setVisibility(View.GONE);
                            this.scrollView.setVisibility(View.VISIBLE);
                        } else {
                            // Small screens swap the scroll view for a copy of its drawing cache,
                            // which the move steps scale; without a cache the scroll view stays
                            // visible.
                            this.scrollView.setDrawingCacheEnabled(true);
                            this.scrollView.buildDrawingCache();
                            if ((this.cachedBitmap != null) && (!this.cachedBitmap.isRecycled())) {
                                this.cachedBitmap.recycle();
                                this.cachedBitmap = null;
                            }
                            Bitmap drawingCache = this.scrollView.getDrawingCache();
                            if (drawingCache != null && !drawingCache.isRecycled()) {
                                this.cachedBitmap = drawingCache.copy(Bitmap.Config.ARGB_4444, true);
                                this.zoomImage.setImageBitmap(this.cachedBitmap);
                                this.zoomImage.setVisibility(View.VISIBLE);
                                this.scrollView.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Keeps the reached scale so the next finger pair multiplies onto it.
                    this.baseZoom = this.zoomScale;
                    break;
            }
            // Compares the raw action, so lastLayer survives only plain move events.
            this.lastLayer = (ev.getAction() == MotionEvent.ACTION_MOVE ? this.lastLayer : null);
        }
        return true;
    }

    /**
     * The top arrow shows once scrolled below 0; the bottom arrow hides at or past the maximum
     * scroll. Example: 2000 px content in an 1800 px viewport gives maxY 200, so scrollY 200 hides
     * it; content shorter than the viewport makes maxY negative and hides it at once.
     */
    private void updateArrowVisibility() {
        int scrollY = this.scrollView.getScrollY();
        int scrollHeight = this.scrollView.getHeight();
        int maxY = this.contentContainer.getHeight() - scrollHeight;
        if (this.topArrow != null) {
            if (scrollY <= 0) {
                this.topArrow.setVisibility(View.INVISIBLE);
            } else {
                this.topArrow.setVisibility(View.VISIBLE);
            }
        }
        if (this.bottomArrow != null) {
            if (scrollY >= maxY) {
                this.bottomArrow.setVisibility(View.INVISIBLE);
            } else {
                this.bottomArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isSwitchable() {
        return false;
    }

    public View getJumpView() {
        return this.jumpView;
    }

    public void setJumpView(View jumpView) {
        this.jumpView = jumpView;
    }

    /**
     * 添加缩略图视图
     */
    public void fadeBackground() {
        // Needs pageModel set, as showLayer does before calling it. Sets ignoreNextMove, then
        // fills the thumbnail from the page's padding drawable, falling back to its thumb image;
        // with neither, the empty ThumbImageView is still added at view height.
        Logger.info("addThumbView");
        this.ignoreNextMove = true;
        ThumbImageView view = new ThumbImageView(getContext());
        Padding padding = this.pageModel.getPadding();
        if (padding != null) {
            view.setBackgroundColor(this.pageModel.getBgColor());
            view.getThumbView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.getThumbView().setLayoutParams(new FrameLayout.LayoutParams(ScreenConfig.viewWidth, ScreenConfig.viewHeight));
            view.getThumbView().setImageDrawable(padding.getDrawable());
        } else {
            ImageElement imageElement = this.pageModel.getThumbImage();
            if (imageElement != null) {
                view.setBackgroundColor(this.pageModel.getBgColor());
                view.getThumbView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.getThumbView().setLayoutParams(new FrameLayout.LayoutParams(ScreenConfig.viewWidth, ScreenConfig.viewHeight));
                view.getThumbView().setImageDrawable(imageElement.getDrawable());
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenConfig.viewHeight);
        this.thumbContainer.addView(view, lp);
        // A new LeftAction handler gets message 0 one second later.
        new LeftAction(this).sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Reveals the text column; a call while it is already visible does nothing.
     */
    private void showContent() {
        Logger.info("showContent");
        if (this.contentLayout.getVisibility() != View.VISIBLE) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies textSize to every TextView in the column; dividers are ImageViews and are skipped.
     */
    public void updateTextSize() {
        int childCount = this.contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.contentLayout.getChildAt(i);
            if ((child != null) && ((child instanceof TextView))) {
                ((TextView) child).setTextSize(this.textSize);
            }
        }
    }
}
