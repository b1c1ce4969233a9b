/*
 * Shows a message in a full-window, transparent popup whose layout depends on the type. It closes
 * on a tap anywhere or after a fixed delay. show posts this object to a handler as the timer, and
 * run closes the popup. onDismiss cancels any pending timer and passes the type to the listener,
 * however the popup was closed.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class ToastPopup implements View.OnClickListener, PopupWindow.OnDismissListener, Runnable {
    private ToastFinishListener listener;
    /**
     * Delay before the timed dismiss, passed to Handler.postDelayed, so in milliseconds.
     */
    private int displayDurationMs = 2000;
    private Handler handler;
    private Activity activity;
    private PopupWindow popup;
    private TextView messageView;
    private int type;

    public ToastPopup(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        this.popup = new PopupWindow(activity);
        // The popup covers the whole window.
        this.popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fully transparent background.
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = View.inflate(activity, getLayoutRes(type), null);
        layout.setOnClickListener(this);
        this.messageView = (TextView) layout.findViewById(getMessageId(type));
        this.popup.setContentView(layout);
        this.popup.setOnDismissListener(this);
        // A Handler made with no arguments uses the calling thread's Looper, so the popup must be
        // built on a thread that has one.
        this.handler = new Handler();
    }

    /**
     * Types 1 and 2 have their own layouts; any other value, 0 or negative included, uses fd.
     */
    private int getLayoutRes(int type) {
        int layout;
        switch (type) {
            case 1: {
                layout = R.layout.fc;
                break;
            }
            case 2: {
                layout = R.layout.fe;
                break;
            }
            default: {
                layout = R.layout.fd;
                break;
            }
        }
        return layout;
    }

    /**
     * Every layout shares R.id.vv, so each must contain that view for setMessage to work.
     */
    private int getMessageId(int type) {
        return R.id.vv;
    }

    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
    }

    public void setListener(ToastFinishListener listener) {
        this.listener = listener;
    }

    public void onClick(View view) {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    public void onDismiss() {
        // Removing the timer stops run from firing after a tap already closed the popup.
        this.handler.removeCallbacks(this);
        if (this.listener != null) {
            this.listener.onFinished(this.type);
        }
    }

    public void run() {
        try {
            // Skips the dismiss once the activity is finishing, and any exception is ignored.
            if (this.popup.isShowing() && !this.activity.isFinishing()) {
                this.popup.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public void show(View anchor) {
        try {
            if (!this.popup.isShowing() && !this.activity.isFinishing()) {
                // The timed dismiss is scheduled only after a successful show.
                this.popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                this.handler.postDelayed(this, this.displayDurationMs);
            }
        } catch (Exception ignored) {
        }
    }
}
