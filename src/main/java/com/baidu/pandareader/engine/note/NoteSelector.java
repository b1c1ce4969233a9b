/*
 * Handles text selection for notes inside one layout line object, and taps on existing notes.
 * startSelection picks the text under the touch and starts selecting if it overlaps no existing
 * highlight. handleTouch then moves the start or end as the finger moves, keeps a magnifier popup
 * near the finger, and on release hands a new PageItem to the listener. drawHighlight and
 * drawHandles paint the selection onto a canvas; drawHandles also records the handle touch areas
 * that later ACTION_DOWN events are tested against. Host, listener and page metrics must be set
 * before touches arrive.
 */
package com.baidu.pandareader.engine.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.baidu.pandareader.engine.Style;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.render.TextPosition;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;

import java.util.List;

/**
 * 笔记选取处理类
 */
public class NoteSelector {
    /**
     * Indexed by the host colour index and by a mark's speed field. An index outside 0..4 throws
     * ArrayIndexOutOfBoundsException. The alpha of 150 keeps text visible under the fill.
     */
    private static int[] HIGHLIGHT_COLORS = {Color.argb(150, 246, 45, 43),
            Color.argb(150, 234, 224, 55), Color.argb(150, 43, 243, 246),
            Color.argb(150, 68, 234, 55), Color.argb(150, 119, 55, 234)};

    /**
     * Same order as HIGHLIGHT_COLORS, so a colour index picks the matching icon.
     */
    private static int[] HIGHLIGHT_COLOR_RES_IDS = {com.baidu.pandareader.engine.Drawable.note_red,
            com.baidu.pandareader.engine.Drawable.note_yellow, com.baidu.pandareader.engine.Drawable.note_blue, com.baidu.pandareader.engine.Drawable.note_green,
            com.baidu.pandareader.engine.Drawable.note_purple};

    public static int getHighlightColor(int index) {
        return HIGHLIGHT_COLORS[index];
    }

    /**
     * Returns null when the mark has no label. Otherwise the icon is chosen by the mark's speed
     * value, which notifySelectionChanged fills with the colour index.
     */
    public static Drawable getNoteIcon(Context context, ReadPosition mark) {
        Drawable icon = null;
        if (!TextUtils.isEmpty(mark.getLabel())) {
            int id = HIGHLIGHT_COLOR_RES_IDS[mark.getSpeed()];
            icon = context.getResources().getDrawable(id);
        }
        return icon;
    }

    /**
     * True from a successful startSelection until clearSelection; it gates drawing and the touch
     * path taken in handleTouch.
     */
    private boolean selecting;

    /**
     * Extra touch margin in pixels around handles and note markers; it is also part of the handle
     * drag offset.
     */
    private final int handlePadding;
    private final int magnifierGap;
    private final int magnifierBelowOffset;
    private Paint highlightPaint;
    private NoteHost host;
    /**
     * The layout found under the first touch. All later hit tests, clamping and note lookups use
     * it, so a selection never spans more than this layout.
     */
    private PageLayout currentLine;
    /**
     * Recomputed on each drawHighlight and passed on as the new note's rects.
     */
    private List<RectF> highlightRects;
    private TextPosition startElement;
    private TextPosition endElement;
    /**
     * Where the selection started; used only to pick the extend direction on the first move.
     */
    private float downX;
    private float downY;
    /**
     * One of the MODE_ constants below.
     */
    private int dragMode;
    /**
     * Handle touch areas, set each time the handles are drawn and empty before the first draw.
     */
    private final Rect startHandleRect = new Rect();
    private final Rect endHandleRect = new Rect();
    private Drawable startHandleDrawable = null;
    private Drawable endHandleDrawable = null;
    private ReadStyle pageMetrics;

    private MagnifierView magnifier;
    private PopupWindow popupWindow;
    private Context context;

    /**
     * Whether the current gesture is claimed. It is set on ACTION_DOWN and cleared by the first
     * later event that is not a MOVE.
     */
    private boolean consumed;

    public Paint getHighlightPaint() {
        // The colour follows the host's current index each time the paint is fetched.
        highlightPaint.setColor(HIGHLIGHT_COLORS[host.getColorIndex()]);
        return highlightPaint;
    }

    public NoteSelector(Context context) {
        this.context = context;
        magnifierGap = EngineUtils.dpToPx(this.context, 50.0f);// 放大镜距离选中行的距离
        magnifierBelowOffset = EngineUtils.dpToPx(this.context, 110.0f);// 放大镜向下回弹距离选中行的距离
        handlePadding = EngineUtils.dpToPx(this.context, 10.0f);

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public void setNoteHost(NoteHost host) {
        this.host = host;
    }

    private NoteListener listener;

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }

    public void setPageMetrics(ReadStyle pageMetrics) {
        this.pageMetrics = pageMetrics;
    }

    /**
     * 是否处于笔记选取状态
     */
    public boolean isSelecting() {
        return selecting;
    }

    /**
     * 开始笔记选取操作
     */
    public boolean startSelection(MotionEvent e) {
        // Returns false and changes nothing when there is no line at y, no text at (x, y), or the
        // touched text overlaps an existing highlight. Otherwise the selection starts with start
        // and end both on the touched position.
        boolean result = false;
        float x = e.getX();
        float y = e.getY();
        currentLine = host.getLineAt(y);
        if (currentLine != null) {
            TextPosition textElement = currentLine.getSelectionAt(x, y);
            if (textElement != null) {

                PageItem noteFound = findNoteInRange(textElement.getParaOffset(),
                        textElement.getEndOffset());
                if (noteFound == null) {
                    selecting = true;
                    downX = x;
                    downY = y;
                    // 0 is MODE_EXTEND_NOT_DECIDED; shouldMove picks a direction on the first real
                    // move.
                    dragMode = 0;
                    startElement = textElement;
                    endElement = textElement;
                    host.onSelectionChanged();
                    showMagnifier(e, textElement.getBounds());
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 处理滑动事件，用于判断并执行选取笔记
     */
    public boolean handleTouch(MotionEvent e) {
        // Returns true for every event while selecting; otherwise consumeAction decides.
        boolean result = true;
        if (!selecting) {
            // 不在选取状态下，判断同一动作次序中是否应该被我们消费
            result = consumeAction(e.getAction());
        } else {
            // 处理选取区域处理滑动事件逻辑
            int action = e.getAction();
            float x = e.getX();
            float y = e.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // clampY returns -1 for points too far from the line's content, and those
                    // moves are skipped.
                    y = clampY(y);
                    if (y > 0) {
                        boolean shouldMove = shouldMove(x, y);
                        if (shouldMove) {
                            TextPosition textElement = extendSelection(x, y);
                            if (textElement != null) {
                                host.onSelectionChanged();
                                showMagnifier(e, textElement.getBounds());
                            } else {
                                showMagnifier(e, null);
                            }
                        }
                    }
                    break;
                // A new touch on an existing selection grabs a handle, extends toward the nearer
                // side, or clears the selection if it is above the start or below the end.
                case MotionEvent.ACTION_DOWN:
                    listener.onSelectionReset();
                    updateDragMode(x, y);
                    // If updateDragMode cleared the selection, the rest of this gesture goes
                    // through consumeAction and is swallowed there.
                    if (!selecting) {
                        consumed = true;
                    }
                    break;
                // Any other action, such as UP or CANCEL, hides the magnifier and offers the range
                // to the listener; the selection stays active.
                default:
                    dismissMagnifier();
                    // notify
                    notifySelectionChanged();
                    break;
            }
        }
        return result;
    }

    /**
     * 同一动作次序中是否应该被我们消费
     */
    private boolean consumeAction(int action) {
        boolean result = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // Because of short-circuit evaluation, the later queries are skipped once one returns
            // true.
            consumed = listener.isStartHandleTouched()
                    || listener.isEndHandleTouched()
                    || listener.isNoteTouched();
            result = consumed;
        } else {
            // Returns this event's claim, then resets it for any action other than MOVE. For
            // example, a claimed DOWN gives MOVE true and UP true, and the next gesture starts
            // unclaimed.
            try {
                result = consumed;
            } finally {
                if (action != MotionEvent.ACTION_MOVE) {
                    consumed = false;
                }
            }
        }
        return result;
    }

    private void updateDragMode(float x, float y) {
        // Handles are tested before the text span, so a handle wins where the two overlap.
        if (startHandleRect.contains((int) x, (int) y)) {
            dragMode = MODE_DRAG_START_HANDLE;
        } else if (endHandleRect.contains((int) x, (int) y)) {
            dragMode = MODE_DRAG_END_HANDLE;
        } else if (y < startElement.getBounds().top || y > endElement.getBounds().bottom) {
            clearSelection(true);
        } else {
            // The upper half moves the start and the lower half moves the end. For example, a span
            // of 100..300 has its center at 200, so y=150 extends the top.
            float center = (startElement.getBounds().top + endElement.getBounds().bottom) / 2;
            if (y < center) {
                dragMode = MODE_EXTEND_TOP;
            } else {
                dragMode = MODE_EXTEND_BOTTOM;
            }
        }
    }

    /**
     * Finger positions on the start handle, which sits above the text, are shifted down by the
     * handle offset; positions on the end handle, which sits below, are shifted up. The shifted
     * point then lands on the text beside the handle.
     */
    private float clampY(float y) {
        if (dragMode == MODE_DRAG_START_HANDLE) {
            y += getHandleOffset();
        } else if (dragMode == MODE_DRAG_END_HANDLE) {
            y -= getHandleOffset();
        }
        float contentTop = currentLine.getContentTop();
        float contentBottom = currentLine.getContentBottom();
        float drawableHeight = pageMetrics.getTextSize();
        // Points more than one text size outside the content give -1, and points inside that band
        // are pulled half a text size inward. For example, with contentTop 100 and text size 40,
        // y=70 becomes 120 and y=50 gives -1.
        if (y < contentTop - drawableHeight || y > contentBottom + drawableHeight) {
            y = -1; // 越界，暂不处理
        } else {
            if (y < contentTop) {
                y = contentTop + drawableHeight / 2;
            }
            if (y > contentBottom) {
                y = contentBottom - drawableHeight / 2;
            }
        }
        return y;
    }

    /**
     * Decides only while the mode is undecided, and a move back to the exact down point is
     * ignored. Any x change picks the direction (left means top); only a purely vertical move uses
     * y. For example, down at (100,200) and a move to (90,250) gives MODE_EXTEND_TOP.
     */
    private boolean shouldMove(float x, float y) {
        boolean shouldMove = true;
        if (dragMode == MODE_EXTEND_NOT_DECIDED) {
            if (downX == x && downY == y) {
                shouldMove = false;
            } else if (downX == x) {
                if (y < downY) {
                    dragMode = MODE_EXTEND_TOP;
                } else {
                    dragMode = MODE_EXTEND_BOTTOM;
                }
            } else {
                if (x < downX) {
                    dragMode = MODE_EXTEND_TOP;
                } else {
                    dragMode = MODE_EXTEND_BOTTOM;
                }
            }
        }
        return shouldMove;
    }

    /**
     * Moves only one end: the start when extending the top or dragging the start handle, otherwise
     * the end. The new start must differ from the old one and not pass the end, and the new range
     * must overlap no highlight. Returns the accepted position, or null if nothing changed.
     */
    private TextPosition extendSelection(float x, float y) {
        TextPosition result = null;
        TextPosition textElement = currentLine.getSelectionAt(x, y);
        if (textElement != null) {
            long offset = textElement.getParaOffset();
            if (dragMode == MODE_EXTEND_TOP || dragMode == MODE_DRAG_START_HANDLE) {
                if (offset != startElement.getParaOffset() &&
                        offset <= endElement.getParaOffset()) {
                    PageItem noteFound = findNoteInRange(offset, endElement.getEndOffset());
                    if (noteFound == null) {
                        startElement = textElement;
                        result = textElement;
                    }
                }
            } else {
                if (offset != endElement.getParaOffset() && offset >= startElement.getParaOffset()) {
                    PageItem noteFound = findNoteInRange(startElement.getParaOffset(),
                            textElement.getEndOffset());
                    if (noteFound == null) {
                        endElement = textElement;
                        result = textElement;
                    }
                }
            }
        }
        return result;
    }

    public boolean handleClick(MotionEvent e) {
        boolean handled = false;
        float x = e.getX();
        float y = e.getY();

        // 点击动作系列如果在页面边界宽度内，则跳过
        if (x < pageMetrics.getMarginLeft() ||
                x > host.getWidth() - pageMetrics.getMarginRight() ||
                y < pageMetrics.getMarginTop() ||
                y > host.getHeight() - pageMetrics.getMarginBottom()) {
            return false;
        }

        List<PageItem> notes = host.getNotes();
        if (notes != null && notes.size() != 0) {
            // Notes are checked in list order and the first hit wins. Each highlighted note's
            // marker bounds, widened by handlePadding, are tested before its highlight rects.
            for (PageItem note : notes) {
                Rect bounds = note.bounds;
                if (note.highlighted && bounds != null
                        && x > bounds.left - handlePadding && x < bounds.right + handlePadding
                        && y > bounds.top - handlePadding && y < bounds.bottom + handlePadding) { // 点中了笔记的标记
                    listener.onNoteTapped(note);
                    handled = true;
                    break;
                }
                if (note.rects != null) {
                    for (RectF pre : note.rects) {
                        if (pre.contains(x, y)) {
                            listener.onNoteTouchedAt(note, y);
                            return true;
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * 绘制选取区域高亮
     */
    public void drawHighlight(Canvas c) {
        if (selecting && currentLine != null) {
            highlightPaint.setColor(HIGHLIGHT_COLORS[host.getColorIndex()]);
            // The rects are kept so notifySelectionChanged can pass them on.
            highlightRects = currentLine.collectRects(startElement, endElement);
            for (RectF rect : highlightRects) {
                c.drawRect(rect, highlightPaint);
            }
        }
    }

    /**
     * 选取区域第一个字段
     */
    public TextPosition getStartElement() {
        return startElement;
    }

    /**
     * 选取区域后一个字段
     */
    public TextPosition getEndElement() {
        return endElement;
    }

    /**
     * 绘制选取区域拖动图标
     */
    public void drawHandles(Canvas c) {
        if (selecting && startElement != null && endElement != null) {
            drawStartHandle(c);
            drawEndHandle(c);
        }
    }

    /**
     * Places the drawable so 17/30 of its width is left of the text's left edge and 20/70 of its
     * height is above its top, stretched down to the text bottom. The touch area is the part above
     * the text top, plus padding. For example, width 30 and height 70 at text (100,200) give a
     * drawable left of 83, a top of 180 and a touch rect of (73,170,123,200).
     */
    private void drawStartHandle(Canvas c) {
        RectF bounds = startElement.getBounds();
        float x = bounds.left;
        float y = bounds.top;
        Drawable handle = getStartHandleDrawable();
        int width = handle.getMinimumWidth();
        int height = handle.getMinimumHeight();
        int drawableLeft = (int) (x - width * 17 / 30.0f);
        int drawableTop = (int) (y - height * 20 / 70.0f);
        int drawableRight = drawableLeft + width;
        int left = drawableLeft - handlePadding;
        int top = drawableTop - handlePadding;
        int right = drawableRight + handlePadding;
        int bottom = (int) bounds.top;
        startHandleRect.set(left, top, right, bottom);
        handle.setBounds(drawableLeft, drawableTop, drawableRight, (int) bounds.bottom);
        handle.draw(c);
    }

    /**
     * Mirrors the start handle at the end's right edge: 13/30 of the width is left of the edge,
     * and the drawable spans from the text top to 20/70 of its height below the bottom. The touch
     * area is the part below the text, plus padding.
     */
    private void drawEndHandle(Canvas c) {
        RectF bounds = endElement.getBounds();
        float x = bounds.right;
        Drawable handle = getEndHandleDrawable();
        int width = handle.getMinimumWidth();
        int height = handle.getMinimumHeight();
        int drawableLeft = (int) (x - width * 13 / 30.0f);
        int drawTop = (int) (bounds.bottom + height * 20 / 70.0f);
        int drawableRight = drawableLeft + width;
        int left = drawableLeft - handlePadding;
        int top = (int) bounds.bottom;
        int right = drawableRight + handlePadding;
        int bottom = drawTop + handlePadding;
        endHandleRect.set(left, top, right, bottom);
        handle.setBounds(drawableLeft, (int) bounds.top, drawableRight, drawTop);
        handle.draw(c);
    }

    /**
     * 选取区域清除
     * 
     * @param notify 是否通知Host刷新
     */
    public void clearSelection(boolean notify) {
        // With no selection, only the three listener queries run, their answers are ignored and
        // nothing is notified.
        if (!selecting) {
            listener.isStartHandleTouched();
            listener.isEndHandleTouched();
            listener.isNoteTouched();
            return;
        }

        selecting = false;
        dragMode = MODE_EXTEND_NOT_DECIDED;
        startElement = null;
        endElement = null;
        // The listener is always told when the selection is cleared; the host is told only when
        // notify is true.
        listener.onSelectionReset();
        if (notify) {
            host.onSelectionChanged();
        }
    }

    /**
     * 查找是否有笔记存在的Range中
     */
    private PageItem findNoteInRange(long start, long end) {
        // Ranges overlap when each starts before the other ends, using the offsets
        // notifySelectionChanged stores in the time fields. For example, a note at 10..20 and a
        // range of 20..25 do not overlap, but 19..25 does.
        List<PageItem> notes = currentLine.getHighlights();
        if (notes.size() != 0) {
            for (PageItem note : notes) {
                ReadPosition mark = note.bookmark;
                if (start < mark.getEndTime() && end > mark.getStartTime()) {
                    return note;
                }
            }
        }
        return null;
    }

    /**
     * 显示放大镜
     */
    private void showMagnifier(MotionEvent e, RectF textBounds) {
        // The popup is created on first use and reused.
        if (popupWindow == null) {
            magnifier = new MagnifierView(context);
            popupWindow = new PopupWindow(magnifier, magnifier.getViewWidth(),
                    magnifier.getViewHeight());
            popupWindow
                    .setAnimationStyle(Style.PopupAnimation);
        }
        int offsetX = (int) e.getX() - magnifier.getViewWidth() / 2;
        // The bubble is centered on the finger and sits magnifierGap above it. If that gives a
        // negative y, it is placed magnifierBelowOffset below the finger instead and switched to
        // the up look.
        int offsetY = (int) e.getY() - magnifier.getViewHeight() - magnifierGap;
        if (offsetY < 0) {
            offsetY = (int) (e.getY() + magnifierBelowOffset);
            magnifier.setIsMagnifierDown(false);
        } else {
            magnifier.setIsMagnifierDown(true);
        }
        // With null bounds only the position changes.
        if (textBounds != null) {
            showMagnifierContent(magnifier.getContentBitmap(), textBounds);
        }
        magnifier.invalidate();
        try {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(host.getView(), Gravity.NO_GRAVITY, offsetX,
                        offsetY);
            } else {
                // A size of -1 keeps the popup's current width and height.
                popupWindow.update(offsetX, offsetY, -1, -1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 向Host请求Bitmap，然后再裁剪并设置Magnifier的Bitmap
     */
    private void showMagnifierContent(Bitmap bitmap, RectF textBounds) {
        // The source is the text height plus half a line spacing on each side, clamped to the
        // host.
        int top = (int) textBounds.top - pageMetrics.getLineSpacing() / 2;
        int bottom = (int) textBounds.bottom + pageMetrics.getLineSpacing() / 2;

        if (top < 0) {
            top = 0;
        }
        if (bottom > host.getHeight()) {
            bottom = host.getHeight();
        }
        // The width is widened on both sides to the magnifier's ratio. For example, text 100..130
        // with a source height of 50 and a ratio of 3.7 gives a width of 185, expandX 77.5 and a
        // source of 22..207. An overflow on one side shifts the region inward, and it is cut only
        // where it is wider than the host.
        float expandX = (magnifier.scaleValue(bottom - top) - textBounds.width()) / 2;
        int left = (int) (textBounds.left - expandX);
        int right = (int) (textBounds.right + expandX);
        if (left < 0) {
            right += -left;
            left = 0;
        }
        int hostWidth = host.getWidth();
        if (right > hostWidth) {
            left -= right - hostWidth;
            if (left < 0) {
                left = 0;
            }
            right = hostWidth;
        }
        host.showMagnifierBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * 消除放大镜
     */
    private void dismissMagnifier() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 通知Host所选的Selection有变化
     */
    private void notifySelectionChanged() {
        // Builds a PageItem for the current range without keeping it. Offsets go into the mark's
        // time fields, the colour index into speed, the text into extra, and the chapter index
        // into score and the item's color. rects come from the last drawHighlight.
        if (startElement != null && endElement != null) {
            float top = startElement.getBounds().top;
            float bottom = endElement.getBounds().bottom;
            ReadPosition mark = new ReadPosition();
            mark.setStartTime(startElement.getParaOffset());
            mark.setEndTime(endElement.getEndOffset());
            mark.setSpeed(host.getColorIndex());
            mark.setExtra(currentLine.getSelectedText(startElement, endElement));
            mark.setScore(currentLine.getChapterIndex());
            PageItem note = new PageItem();
            note.selected = true;
            note.bookmark = mark;
            note.startPoint = startElement;
            note.color = currentLine.getChapterIndex();
            note.endPoint = endElement;
            note.rects = highlightRects;
            listener.onSelectionMade(note, top, bottom);
        }
    }

    private int getHandleOffset() {
        // Uses integer math, for example 10 + 70*20/69 = 30. It is close to the 20/70 share of the
        // handle drawn above the text, and it is used for both handles.
        return handlePadding + getStartHandleDrawable().getMinimumHeight() * 20 / 69;
    }

    private static final int MODE_EXTEND_NOT_DECIDED = 0;
    private static final int MODE_EXTEND_TOP = 1;
    private static final int MODE_DRAG_START_HANDLE = 2;
    private static final int MODE_EXTEND_BOTTOM = 3;
    private static final int MODE_DRAG_END_HANDLE = 4;

    private Drawable getStartHandleDrawable() {
        // Loaded once and reused by drawing and by getHandleOffset.
        if (startHandleDrawable == null) {
            startHandleDrawable = context.getResources().getDrawable(
                    com.baidu.pandareader.engine.Drawable.noting_start_circle);
        }
        return startHandleDrawable;
    }

    private Drawable getEndHandleDrawable() {
        if (endHandleDrawable == null) {
            endHandleDrawable = context.getResources().getDrawable(
                    com.baidu.pandareader.engine.Drawable.noting_end_circle);
        }
        return endHandleDrawable;
    }
}
