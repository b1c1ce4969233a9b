/*
 * Shows a full-screen popup window holding a BookDragView that follows a dragged book. createView
 * must run first to build the window and view. show then vibrates, loads the bitmap and displays
 * the popup, and setDragOffset and startDrag move or animate the image. release dismisses it all
 * and clears the references, after which createView is needed again.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

public class DragManager {
    
    public static final DragManager getInstance() {
        return DragManagerHolder.instance;
    }

    private BookDragView dragView;

    private Vibrator vibrator;

    private PopupWindow popupWindow;

    DragManager() {

    }

    /**
     * Requires createView to have run, since dragView and popupWindow are used without checks, and
     * context must be an Activity for the cast.
     */
    public void show(Context context, final Bitmap bitmap,
            int x, int y, DragListener l) {
        cn.b.b.f.a(context, "shelf_book_drag");
        // Fetched once and cached for later drags.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // 拖曳震动
        vibrator.vibrate(50);

        // Clears the offset and scale left over from the previous drag before the new image is
        // shown.
        dragView.reset();
        dragView.setDragAnimationListener(l);
        dragView.setImageDrawable(new BitmapDrawable(bitmap));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragView.setLayoutParams(params);
        dragView.setImageBitmap(bitmap);
        popupWindow.showAtLocation((View) ((Activity) context)
                .findViewById(R.id.q7), Gravity.TOP
                | Gravity.LEFT, 0, 0);

        // The offset is applied after the popup is shown, so the image appears at x, y.
        setDragOffset(x, y);
    }

    public void createView(Context context, DragResetCallback resetCallback) {
        FrameLayout dragWindow = (FrameLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ay, null);
        popupWindow = new PopupWindow(dragWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dragWindow.setOnTouchListener(new DragTouchListener(this, resetCallback));
        dragView = (BookDragView) dragWindow.findViewById(R.id.iq);
        
    }
    
    public boolean isAttached() {
        // True from createView until release, whether or not the popup is showing.
        return popupWindow != null; 
    }

    public View getDragView() {
        return dragView;
    }
    
    public void startDrag(float startX, float endX, float startY,
            float endY, float scale, long duration, int mode, int position) {
        if (dragView != null) {
            dragView.startDragAnimation(startX, endX, startY, endY, scale,
                    duration, mode, position);
        }
    }
    
    public void setDragOffset(int x, int y) {
        dragView.setDragOffset(x, y);
    }
    
    public void restoreView() {
        // Acts only when the view isn't shown, making it visible and stopping any running
        // animation.
        if (dragView != null && !dragView.isShown()) {
            dragView.setVisibility(View.VISIBLE);
            dragView.clearAnimation();
        }
    }

    public void release() {
        try {
            if (dragView != null) {
                dragView.clearAnimation();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                dragView = null;
            }
        } catch (Exception e) {
        	Logger.e(e);
		}finally{
			// Runs even if dismissing throws, so isAttached reports false after any release.
			popupWindow = null;
		}
    }

}
