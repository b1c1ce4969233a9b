/*
 * Lets the user long-press a grid item and drag a floating copy of it, either to reorder items or
 * to drop it onto another item and merge them. handleTouch is the entry point. With no drag
 * attached, it feeds events to a GestureDetector whose onLongPress prepares the drag and asks the
 * shared DragManager to create the floating view. While a drag is attached, each MOVE repositions
 * that view and runs handleDragEvent, and a release calls startAutoScroll. Neighbours move by
 * TranslateAnimations between cell window positions. dragState, dragPosition and targetPosition
 * carry the drag between calls until resetDragState clears them.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.baidu.shucheng.ui.bookshelf.cover.BookItemBase;
import com.baidu.shucheng.ui.bookshelf.drag.BookDragView;
import com.baidu.shucheng.ui.bookshelf.drag.DragAdapter;
import com.baidu.shucheng.ui.bookshelf.drag.DragManager;
import com.baidu.shucheng.ui.bookshelf.drag.DragResult;
import com.baidu.shucheng91.bookshelf.BookFileItem;
import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

public class DragGridView extends BaseGridView implements GestureDetector.OnGestureListener {
    // bit flags describing the current drag
    public int dragState;
    int dragPosition = -1;
    View dragView = null;
    private Paint dragPaint;
    private int dragHalfWidth;
    private int dragHalfHeight;
    /**
     * Raw point of the last accepted MOVE. It is overwritten after each dispatchDragMove, so
     * isFastSwipe measures speed between consecutive moves.
     */
    private float[] touchDownCoords = new float[2];
    private GestureDetector gestureDetector;
    DragAdapter dragViewProcess;
    DragManager dragAnimator;
    private DragResult mergeTarget;
    private int gridTopScreen;      //the screen coordinate location of grid view
    private int gridBottomScreen;
    private int dragViewId;
    private int headerOffset;
    int dragTopLimit;
    int dragBottomLimit;

    MotionEvent lastEvent;
    /**
     * Item the dragged view is hovering over to merge with, or -1 when none.
     */
    int targetPosition = -1;
    View settlingView;
    private View animatingView;
    private long touchStartTime;
    /**
     * Caches dragViewProcess.canSwap for the last hovered position, so it is asked only when the
     * finger reaches a new item. resetDragState clears it.
     */
    private Pair<Integer, Boolean> lastSwapPair;

    /**
     * Null until the first long press sets it false; the next DOWN or UP in handleTouch sets it
     * back to true.
     */
    public Boolean interceptEnabled = null;
    Runnable moveTask = new AutoScrollRunnable(this);
    private Runnable autoScrollTask = new DragUpdateRunnable(this);
    Runnable longPressTask = new DelayedRefreshRunnable(this);
    Handler postHandler = new Handler();
    Handler dragMessageHandler = new DragHandler(this);

    public DragGridView(Context context) {
        super(context);
        initView(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        super.setWillNotDraw(false);
        dragPaint = new Paint();
        dragPaint.setAntiAlias(true);
        dragPaint.setDither(true);
        dragPaint.setStrokeJoin(Paint.Join.ROUND);
        dragPaint.setStrokeCap(Paint.Cap.ROUND);
        dragPaint.setColor(getResources().getColor(R.color.am));
        dragPaint.setTextSize(CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f));

        dragAnimator = DragManager.getInstance();
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        this.setLongClickable(true);
    }

    public View getViewAtPosition(int position) {
        // Returns null when the position has no child on screen.
        return this.getChildAt(position - this.getFirstVisiblePosition());
    }

    private int getPositionAt(MotionEvent ev) {
        // Hit test: the point must map to a visible cell whose icon (or whole cell if no icon id
        // is set) contains the raw touch point, with 10 px of slack on every side. Otherwise the
        // result is INVALID_POSITION.
        int position = this.pointToOriginalPosition((int) ev.getX(), (int) ev.getY());

        View viewAt = getViewAtPosition(position);

        if (position != GridView.INVALID_POSITION && viewAt != null) {
            // Get touched view's iconView location
            if (dragViewId != 0) {
                viewAt = viewAt.findViewById(dragViewId);
            }
            if (viewAt != null) {
                int[] cellLocation = getWindowLocation(viewAt);
                // Raw coordinates are compared with the view's window location, so the slack test
                // assumes both share an origin.
                if (ev.getRawX() <= cellLocation[0] - 10
                        || ev.getRawX() >= cellLocation[0] + viewAt.getWidth() + 10
                        || ev.getRawY() <= cellLocation[1] - 10
                        || ev.getRawY() >= cellLocation[1] + viewAt.getHeight() + 10) {
                    return GridView.INVALID_POSITION;
                }
            } else {
                return GridView.INVALID_POSITION;
            }
        } else {
            return GridView.INVALID_POSITION;
        }
        return position;
    }

    public void setDragViewId(int dragViewId) {
        this.dragViewId = dragViewId;
    }

    /**
     * Get the x, y location of view in window for the given position.
     *
     * @return location of top left corner of view in pixels
     */
    private int[] getLocationOfPosition(int position) {
        View dragTarget = getViewAtPosition(position);
        return getWindowLocation(dragTarget);
    }

    private int[] getWindowLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationInWindow(location);
        }
        return location;
    }

    final void endDrag() {
        dragAnimator.release();
    }

    private void dispatchDragMove() {
        // The floating view follows the finger even during animations; only the swap and merge
        // checks wait for bit 8 to clear.
        moveDragView((int) lastEvent.getRawX(), (int) lastEvent.getRawY());
        if ((dragState & 8) != 8) {
            handleDragEvent(lastEvent);
        }
        if ((dragState & 2) != 2) {
            postHandler.post(moveTask);
        }
    }

    private void handleDragEvent(MotionEvent ev) {
        final float x = ev.getRawX();
        // x and y are the finger's raw point, and left/top centre the dragged icon on it.
        final float y = ev.getRawY() - headerOffset;
        final float left = x - dragHalfWidth;
        final float top = y - dragHalfHeight;

        if (dragAnimator.isAttached()) {
            // isFastSwipe returns true when the finger moves slowly, so swap and merge checks only
            // run on slow moves. Fast moves go to the branch that can hand the drag to
            // ShelfNavigator.
            if (isFastSwipe(ev, 100)) {
                if (targetPosition == -1) {
                    if ((dragState & 2) != 2) {
                        int currentPos = getPositionAt(ev);
                        // Requires a real drag position, a droppable item under the finger and
                        // that item not being the dragged one.
                        if (dragViewProcess.canDropAt(currentPos) && currentPos != dragPosition && currentPos != GridView.INVALID_POSITION && dragPosition != -1) {
                            // over another item
                            int[] location = getDragLocation(currentPos);
                            // cache the swap check for the position under the finger
                            if (lastSwapPair == null || lastSwapPair.first != currentPos) {
                                boolean enabled = dragViewProcess.canSwap(dragPosition, currentPos);
                                lastSwapPair = Pair.create(currentPos, enabled);
                            }

                            // Over a swappable item whose centre region overlaps the finger: start
                            // the merge hover animation and remember the target. Otherwise the
                            // neighbours shift only once shouldSwapPosition says the finger has
                            // crossed the item's centre.
                            if (lastSwapPair.second && dragViewProcess.getCollisionTest().overlaps(x, y, location[0], location[1])) {
                                dragAnimator.startDrag(left, left, top, top, 0.95F, 200L, dragPosition, 12);
                                targetPosition = currentPos;
                                // Stored so cancelDragAnimation can clear it before a drop.
                                animatingView = dragViewProcess.getSwapView(dragAnimator.getDragView(), getViewAtPosition(targetPosition));
                            } else if (!shouldSwapPosition(currentPos, location[0], x)) {
                                animateItemsShift(dragPosition, currentPos);
                                setDragPosition(currentPos);
                            }
                        }
                    }
                } else {
                    // While hovering, leaving the target's overlap region plays the opposite
                    // animation and clears targetPosition, so the swap checks resume on the next
                    // move.
                    int[] location = getDragLocation(targetPosition);
                    if (!dragViewProcess.getCollisionTest().overlaps(x, y, location[0], location[1])) {
                        dragAnimator.startDrag(left, left, top, top, 1.1F, 200L, dragPosition, 13);
                        settlingView = dragViewProcess.findDropTarget(dragAnimator.getDragView(), getViewAtPosition(targetPosition));
                        targetPosition = -1;
                    }
                }
            } else {
                ShelfNavigator shelfNavigator = ShelfNavigator.getInstance();
                if (dragViewProcess.isReorderEnabled() && !shelfNavigator.hasPendingDrag()) {
                    // Only for drags that did not come from ShelfNavigator, and only while the
                    // finger is above the grid's top edge on screen.
                    if ((dragState & 0x20) != 0x20
                            && ev.getRawY() < gridTopScreen) {
                        if ((dragState & 1) == 1) {
                            DragResult result = new DragResult();
                            result.setResult(dragPosition);
                            // On success the drag leaves this grid and is reset without releasing
                            // the DragManager. On failure bit 1 is cleared, so the hand-over is
                            // not retried for this drag.
                            if (shelfNavigator.startDrag(result)) {
                                StatsAgent.onEvent(getContext(), "shelf_merge");
                                resetDragState(false);
                                shelfNavigator.closeTop();
                            } else {
                                dragState &= ~1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares column indices modulo 3 with left as the target icon's centre x. It returns true,
     * meaning hold still, while the finger is still on the near side of that centre. Example:
     * dragging 4 (column 1) over 3 (column 0) holds until x drops to or below the centre.
     */
    private boolean shouldSwapPosition(int currentPos, int left, float x) {
        return (currentPos % 3 <= dragPosition % 3 && x > left) ||
                (currentPos % 3 > dragPosition % 3 && left > x);
    }

    private int[] getDragLocation(int currentPos) {
        // Window location of the cell's top-left corner, shifted by half the dragged icon's size
        // to approximate the cell's centre.
        int[] location = getLocationOfPosition(currentPos);
        location[0] += dragHalfWidth;
        location[1] += dragHalfHeight;
        return location;
    }

    @Override
    public void moveItem(int first, int second) {
        // Posted as message 1000 so the move runs later on the handler's looper rather than inside
        // the caller.
        dragMessageHandler.sendMessage(dragMessageHandler.obtainMessage(1000, first, second));
    }

    final void startAutoScroll() {
        // Runs at most once per drag, because bit 0x10 stays set until prepareDrag clears it. It
        // is also skipped when no item is being dragged.
        if ((dragState & 0x10) != 0x10 && dragPosition != -1) {
            dragState |= 0x10;
            // With an animation in progress, the task is delayed 150 ms instead of being posted at
            // once.
            if ((dragState & 8) == 8) {
                postHandler.postDelayed(autoScrollTask, 150);
            } else {
                postHandler.post(autoScrollTask);
            }
        }
    }

    final void animateDragViewToSlot() {
        dragState |= 8;

        final int[] location;
        int numColumns = getNumColumnsCompat();

        // Finds the screen point the floating view should settle on. An off-screen slot maps to
        // the same column in the first or last visible row, moved one icon height beyond it.
        // Example: 3 columns, first visible 6, dragPosition 4 uses view 7 and subtracts the icon
        // height.
        if (dragPosition < getFirstVisiblePosition()) {
            // position is off screen above top
            location = getScreenLocation(getViewAtPosition(getFirstVisiblePosition()
                    + dragPosition % numColumns));
            // adjust target to match what dragView starting position for top
            // half vs bottom half
            location[1] -= dragHalfHeight * 2;
        } else if (dragPosition > getLastVisiblePosition()) {
            // position if off screen below bottom
            int lastVisibleRow = getLastVisiblePosition() - numColumns;
            // Assumes the last visible row starts at last - numColumns + 1. Example: last visible
            // 11, 3 columns, column 1 gives 8 + 1 + 1 = 10.
            location = getScreenLocation(getViewAtPosition(lastVisibleRow + dragPosition % numColumns + 1));
            // adjust target to match dragView starting position for top half vs
            // bottom half
            location[1] += dragHalfHeight * 2;
        } else {
            // position is on screen
            int destView = dragPosition - getFirstVisiblePosition();
            // On screen, the target is the slot's icon view, shifted up by the header offset as in
            // the other drag coordinates.
            location = getScreenLocation(getDragTarget(getChildAt(destView)));
            location[1] -= headerOffset;
        }
        dragAnimator.startDrag(-1.0F, location[0], -1.0F, location[1], 1.0F, 300L, dragPosition, 11);
    }

    View getDragTarget(View view) {
        // the item's icon, if an icon id is set
        if (dragViewId != 0) {
            // Returns null if the cell has no view with this id.
            return view.findViewById(dragViewId);
        }
        return view;
    }

    private int[] getScreenLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    final void cancelDragAnimation() {
        if (animatingView != null) {
            animatingView.clearAnimation();
            animatingView = null;
        }
    }

    /**
     * Animates the dragged item onto the cover of the item at targetPosition.
     */
    final void dropAndMerge() {
        cancelDragAnimation();
        // The sort setting is changed before the merge animation starts.
        SettingPrefs.setSort(3);
        // Needs targetPosition to be on screen and its cell to hold a BookShelfImageView with this
        // id. The cover then runs a 188 ms merge animation beside the 198 ms move of the floating
        // view onto it.
        BookShelfImageView imageView = (BookShelfImageView) getViewAtPosition(targetPosition).findViewById(R.id.id);
        int locationOnScreen[] = getScreenLocation(imageView);
        locationOnScreen[1] -= headerOffset;
        // Titles of both items, passed to the cover's merge animation.
        List<String> strings = dragViewProcess.getItemTitles(dragPosition, targetPosition);
        dragAnimator.startDrag(-1.0F, locationOnScreen[0], -1.0F, locationOnScreen[1], BookshelfDimens.itemRatio, 198L, dragPosition, 14);
        imageView.startMergeAnimation(188L, strings);
    }

    /**
     * Shifts every visible item after the dragged position one slot back.
     */
    final void shiftItemsAfterRemoval() {
        dragState = dragState | 8;
        AnimationSet set;
        ReorderAnimationListener listener;

        set = new AnimationSet(true);

        int lastVisiblePosition = getLastVisiblePosition();
        int firstVisiblePosition = getFirstVisiblePosition();
        int desPosition;

        // Starts the shift at the dragged slot, or at the first visible slot when the dragged item
        // is scrolled off above. A negative first visible position falls back to
        // getFirstOriginalPosition.
        if (dragPosition < firstVisiblePosition) {
            desPosition = firstVisiblePosition < 0 ? getFirstOriginalPosition() : firstVisiblePosition;
        } else {
            desPosition = dragPosition;
        }

        listener = new ReorderAnimationListener(this, desPosition, lastVisiblePosition);

        // Second-to-last visible: only the last view needs to move, so its animation is started
        // directly and carries the listener.
        if (dragPosition == lastVisiblePosition - 1) {
            View animView = getViewAtPosition(dragPosition + 1);
            Animation animation = createSlideAnimation(dragPosition + 1, dragPosition);
            animation.setAnimationListener(listener);
            animView.startAnimation(animation);
        } else {
            // Each visible view after desPosition slides into the previous slot. Fixed views are
            // skipped, and only the first animation carries the listener, so it fires once per
            // shift.
            for (int pos = desPosition; pos < lastVisiblePosition; pos++) {
                View animView = getViewAtPosition(pos + 1);
                if (!isFixedView(animView)) {
                    Animation animation = createSlideAnimation(pos + 1, pos);
                    animView.setAnimation(animation);
                    set.addAnimation(animation);
                    // make sure we hide any views we've translated over top of
                    if (pos == getFirstVisiblePosition()) {
                        getViewAtPosition(pos).setVisibility(View.INVISIBLE);
                    }
                    // Every moved view except the last visible one is made invisible.
                    if (pos + 1 != lastVisiblePosition)
                        animView.setVisibility(View.INVISIBLE);
                    if (pos == desPosition)
                        animation.setAnimationListener(listener);
                }
            }
            set.start();
        }
    }

    public void onDragPositionChanged(int x, int y) {
        // Message 1001 carries the new coordinates to the handler.
        dragMessageHandler.sendMessage(dragMessageHandler.obtainMessage(1001, x, y));
    }

    void resetDragState(boolean clearDraggingAnimator) {
        if (clearDraggingAnimator) {
            endDrag();
        }
        // Clears all bits and the hover target, and passes -1 to the adapter through
        // setDragPosition.
        dragState = 0;
        targetPosition = -1;
        setDragPosition(-1);
        dragView = null;
        lastSwapPair = null;
    }

    /**
     * @param gridDragProcess the drag view process defines your drag logic
     */
    public void setDragViewProcess(DragAdapter gridDragProcess) {
        this.dragViewProcess = gridDragProcess;
    }

    public boolean handleTouch(MotionEvent ev) {
        boolean interceptTouchEvent = false;
        // Once disabled by a long press, interception is re-enabled by the next DOWN or UP.
        if (interceptEnabled != null && !interceptEnabled.booleanValue()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
                interceptEnabled = Boolean.valueOf(true);
            }
        }

        // Drag handling runs when a drag is attached or the touch is inside this view, and an
        // adapter is set. Otherwise the event is not consumed.
        if ((dragAnimator.isAttached() || CommonUtils.isPointInView(this, ev)) && dragViewProcess != null) {
            // A drag left pending by ShelfNavigator is taken once and restarted here, before any
            // other handling.
            mergeTarget = ShelfNavigator.getInstance().takePendingDrag();
            if (mergeTarget != null) {
                onDragStarted(ev);
            } else {
                if (dragAnimator.isAttached()) {
                    // After bit 0x10 is set the drag is finishing, so further events only serve to
                    // keep interception on. Lifting a second finger releases the drag like UP.
                    if ((dragState & 0x10) != 0x10) {
                        // lifting a second finger ends the drag
                        if (ev.getPointerCount() >= 2 && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                            startAutoScroll();
                            interceptTouchEvent = true;
                        } else {
                            switch (ev.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    startAutoScroll();
                                    interceptTouchEvent = true;
                                    break;
                                case MotionEvent.ACTION_MOVE://通过手势移动dragView并判断交换位置项和是否合并
                                    int height = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(getContext());
                                    // A MOVE whose raw y is at or beyond the screen height is
                                    // treated as a release.
                                    if (ev.getRawY() < height) {
                                        lastEvent = ev;
                                        dispatchDragMove();
                                        touchDownCoords[0] = ev.getRawX();
                                        touchDownCoords[1] = ev.getRawY();
                                        // The coordinates and time are updated after
                                        // dispatchDragMove, so the speed check compares this move
                                        // with the previous one.
                                        touchStartTime = System.currentTimeMillis();
                                        interceptTouchEvent = true;
                                    } else {
                                        startAutoScroll();
                                        interceptTouchEvent = true;
                                    }
                                    break;
                            }
                        }
                    }
                } else if (dragViewProcess.canDrag(getPositionAt(ev))) {
                    gestureDetector.onTouchEvent(ev);
                }

                // Keeps consuming events while a drag is attached or an animation is running.
                if (dragAnimator.isAttached() || (dragState & 8) == 8) {
                    interceptTouchEvent = true;
                }
            }
        } else {
            interceptTouchEvent = false;
        }
        return interceptTouchEvent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap outside any drag or animation is passed to the adapter as onDragEnd with the
        // tapped cell.
        if (!dragAnimator.isAttached() && (dragState & 8) != 8) {
            int position = getPositionAt(e);
            if (position == GridView.INVALID_POSITION) {
                return false;
            }
            View dragTarget = getViewAtPosition(position);
            dragViewProcess.onDragEnd(dragTarget);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent ev) {
        if (dragAnimator.isAttached()) {
            return;
        }
        // getPositionAt sets dragPosition directly; prepareDrag then rejects an invalid or
        // non-droppable position.
        dragPosition = getPositionAt(ev);
        if (prepareDrag(ev)) {
            interceptEnabled = false;
            dragState |= 8;

            // Outside edit mode, a non-directory book is recorded as the pending file and edit
            // mode is requested. A failing listener is logged, so the drag still starts.
            if (!BookshelfMode.isEditing(BookshelfManager.getInstance().getMode())) {
                BookItemBase itemBase = (BookItemBase) dragView.getTag();
                View imageView = itemBase.getImageView();
                if (imageView.getTag() instanceof BookFileItem) {
                    BookFileItem item = (BookFileItem) imageView.getTag();
                    if (!item.getFile().isDirectory()) {
                        BookshelfManager.getInstance().resetPendingFile(item.getFile());
                    }
                }
                try {
                    BookshelfManager.getInstance().getEditModeListener().onEditModeRequested();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }

            dragAnimator.createView(getContext(), new DragCancelListener(this));
            // Message 1003 with the long-press event is delivered 100 ms after the floating view
            // is created.
            dragMessageHandler.sendMessageDelayed(dragMessageHandler.obtainMessage(1003, ev), 100);
        }
    }

    private void onDragStarted(MotionEvent ev) {
        // The pending DragResult's status is used as the position to drag, and it also becomes the
        // adapter's hidden position.
        setDragPosition(mergeTarget.getStatus());
        mergeTarget = null;
        if (prepareDrag(ev)) {
            dragState |= 0x20;
            if (dragAnimator.getDragView() != null) {
                ((BookDragView) dragAnimator.getDragView()).setDragAnimationListener(new DragStateListener(this));
            }
            int action = ev.getAction();
            // If the event that resumed the drag is already a release, the drag is finished at
            // once.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
    }

    /**
     * prepare to drag, means get ready to start intercepting all touch events.
     */
    private boolean prepareDrag(MotionEvent ev) {
        // Returns false with no state change when no droppable item is under the touch. On success
        // it sets bit 1, clears 0x10 and records the icon size and the grid's screen bounds.
        if (dragPosition == GridView.INVALID_POSITION || !dragViewProcess.canDropAt(dragPosition)) {
            //invalid status, no item at touched position.
            return false;
        }
        dragState |= 1;
        dragState &= ~0x10;

        dragView = getViewAtPosition(dragPosition);
        View dragIcon = dragView;

        if (dragViewId != 0) {
            dragIcon = dragView.findViewById(dragViewId);
        }
        touchDownCoords[0] = ev.getRawX();
        touchDownCoords[1] = ev.getRawY();
        dragHalfHeight = dragIcon.getHeight() / 2;
        dragHalfWidth = dragIcon.getWidth() / 2;

        int gridReference[] = new int[2];
        getLocationOnScreen(gridReference);

        gridTopScreen = gridReference[1];
        gridBottomScreen = gridReference[1] + getHeight();
        // The limits sit a quarter of a cell inside the grid. Example: top 200, height 1000, cell
        // 240 gives 260 and 1140.
        dragTopLimit = gridTopScreen + dragView.getMeasuredHeight() / 4;
        dragBottomLimit = gridBottomScreen - dragView.getMeasuredHeight() / 4;
        return true;
    }

    public Pair<Float, Float> getDragViewZone() {
        // Full width and height of the dragged icon, rebuilt from the stored halves.
        return Pair.create(dragHalfWidth * 2.0f, dragHalfHeight * 2.0f);
    }

    private void setDragPosition(int position) {
        dragPosition = position;
        // Sends the position, including -1 on reset, to the adapter as the hidden position when an
        // adapter is attached.
        if (getOriginalAdapter() != null) {
            ((BaseFileAdapter) getOriginalAdapter()).setHiddenPosition(position);
        }
    }

    /**
     * Shows the drag bitmap centred on the given point.
     */
    void startBitmapDrag(Bitmap bitmap, int x, int y) {
        // Centres the bitmap on the point. Example: x 500, y 800, halves 90 and 120, no header
        // gives 410, 680.
        int left = x - dragHalfWidth;
        int top = y - dragHalfHeight - headerOffset;
        dragAnimator.show(getContext(), bitmap, left, top, new DragStateListener(this));
    }

    private void moveDragView(int x, int y) {
        int left = x - dragHalfWidth;
        // Same centring as startBitmapDrag, applied as the new offset of the existing floating
        // view.
        int top = y - dragHalfHeight - headerOffset;
        dragAnimator.setDragOffset(left, top);
    }

    // animates from the dragged item's location to the given point
    final void animateDragToPosition(int x, int y) {
        final int[] originalLocation = new int[2];
        // Starts from the dragged cell's icon on screen and ends centred on the given point.
        getDragTarget(dragView).getLocationOnScreen(originalLocation);
        dragAnimator.startDrag(originalLocation[0], x - dragHalfWidth, originalLocation[1] - headerOffset, y - dragHalfHeight - headerOffset, 1.1F, 300L, dragPosition, 10);
    }

    private boolean isFastSwipe(MotionEvent ev, int moveSpeed) {
        float distance = distance(touchDownCoords[0], touchDownCoords[1], ev.getRawX(), ev.getRawY());
        if (distance != 0) {
            // Pixels per second: distance in px * 1000 / elapsed ms. Example: 3 px in 50 ms is 60,
            // below 100, so true. A zero elapsed time gives infinity and so false, and zero
            // distance returns false.
            float speed = distance * 1000 / (System.currentTimeMillis() - touchStartTime);
            return speed < moveSpeed;
        }
        return false;
    }

    private float distance(float originalX, float originalY, float x, float y) {
        return (float) Math.sqrt(Math.abs(originalX - x) * Math.abs(originalX - x) + Math.abs(originalY - y) * Math.abs(originalY - y));
    }

    private void animateItemsShift(int toPosition, int fromPosition) {
        // Negative or equal positions leave the layout and dragState unchanged.
        if (toPosition < 0 || fromPosition < 0 || toPosition == fromPosition) {
            return;
        }
        dragState = dragState | 8;

        AnimationSet set;
        MoveAnimationListener listener;

        set = new AnimationSet(true);
        listener = new MoveAnimationListener(this, toPosition, fromPosition);

        // Called with the dragged position first and the hovered position second. Dragging forward
        // slides items dragPos+1..hovered back one slot; dragging backward slides
        // hovered..dragPos-1 forward one slot. Example: 2 to 5 moves views 3, 4 and 5 into slots
        // 2, 3 and 4.
        if (toPosition < fromPosition) {
            int firstVisiblePosition = getFirstVisiblePosition();
            int desPosition = toPosition < firstVisiblePosition ? (firstVisiblePosition < 0 ? getFirstOriginalPosition() : firstVisiblePosition) : toPosition;
            for (int pos = desPosition; pos < fromPosition; pos++) {
                View animView = getViewAtPosition(pos + 1);
                Animation animation = createSlideAnimation(pos + 1, pos);
                animView.setAnimation(animation);
                animView.setVisibility(View.INVISIBLE);
                set.addAnimation(animation);
                // make sure we hide any views we've translated over top of
                if (pos == getFirstVisiblePosition()) {
                    getViewAtPosition(pos).setVisibility(View.INVISIBLE);
                }
                if (pos == desPosition)
                    animation.setAnimationListener(listener);
            }
        } else {
            // Forward shifts stop at the last visible position, since later views have no child to
            // animate.
            toPosition = toPosition > getLastVisiblePosition() ? getLastVisiblePosition() : toPosition;
            for (int pos = fromPosition; pos < toPosition; pos++) {
                View animView = getViewAtPosition(pos);
                Animation animation = createSlideAnimation(pos, pos + 1);
                animView.setAnimation(animation);
                animView.setVisibility(View.INVISIBLE);

                set.addAnimation(animation);
                // make sure we hide any views we've translated over top of
                if (pos + 1 == getLastVisiblePosition()) {
                    getViewAtPosition(pos + 1).setVisibility(View.INVISIBLE);
                }
                // Only the first animation carries the listener.
                if (pos == fromPosition)
                    animation.setAnimationListener(listener);
            }
        }
        set.start();
    }

    private Animation createSlideAnimation(int position1, int position2) {
        View view1 = getViewAtPosition(position1);
        View view2 = getViewAtPosition(position2);
        return createAnimationBetween(view1, view2);
    }

    private Animation createAnimationBetween(View view1, View view2) {
        int[] v1loc = getWindowLocation(view1);
        int[] v2loc = getWindowLocation(view2);
        return createTranslateAnimation(v1loc, v2loc);
    }

    private Animation createTranslateAnimation(int[] animateFrom, int[] animateTo) {
        // Offset between the two cells' window positions. fillAfter keeps the view at the end
        // point after the 300 ms slide.
        TranslateAnimation animation = new TranslateAnimation(0, animateTo[0]
                - animateFrom[0], 0, animateTo[1] - animateFrom[1]);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        return animation;
    }

    public int getFirstInsertPosition() {
        int position = getFirstVisiblePosition();
        // Negative first positions are clamped to 0.
        return position < 0 ? 0 : position;
    }

    private int getNumColumnsCompat() {
        int columns = 0;
        // Before API 11 the count is estimated as grid width / first child's measured width, e.g.
        // 1080 / 360 = 3. It is -1 when no child or width is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            columns = getNumColumnsCompat11();
        } else {
            if (getChildCount() > 0) {
                int colWidth = getViewAtPosition(getFirstVisiblePosition()).getMeasuredWidth();
                if (colWidth > 0) {
                    columns = getWidth() / colWidth;
                }
            }
            if (columns <= 0) {
                columns = -1;
            }
        }
        return columns;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getNumColumnsCompat11() {
        return getNumColumns();
    }
}
