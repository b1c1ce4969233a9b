/*
 * Manages the bookshelf's add entry: a single placeholderFile object that callers add to or remove
 * from a file list, and a full-screen popup menu. initCoverView gives the cover its listeners; a
 * click calls showPopup, which loads fresh animations, inflates the menu and shows it at the
 * bottom of the activity window. A touch or back press plays hideAnimation while idle is true. Its
 * listener clears idle for the duration and closes the window shortly after. Picking a menu item
 * closes the popup at once and opens the file browser, file transfer, the login flow or the book
 * store.
 */
package com.baidu.shucheng91.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.miniserver.FileTransferLauncher;
import com.baidu.shucheng.ui.filebrowser.FileBrowserActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.List;

public class BookShelfAddPopup implements View.OnClickListener {

    PopupWindow popupWindow;
    private Animation showAnimation;
    Animation hideAnimation;
    /**
     * isPlaceholder matches this exact instance, while contains and remove go through File.equals,
     * which compares paths, so any File with the same path also matches there.
     */
    private File placeholderFile = new File("");

    /**
     * Appends only when no equal entry is present, so repeated calls keep one copy; a null list is
     * ignored.
     */
    public void addPlaceholder(List<File> list) {
        if (null != list) {
            if (!list.contains(placeholderFile)) {
                list.add(placeholderFile);
            }
        }
    }

    public void removePlaceholder(List<File> list) {
        if (null != list) {
            if (list.contains(placeholderFile)) {
                list.remove(placeholderFile);
            }
        }
    }

    /**
     * Compares by identity, so a separately built File with the same path returns false.
     */
    public boolean isPlaceholder(File file) {
        return null != file && placeholderFile == file;
    }

    public void initCoverView(ImageView view) {
        view.setImageResource(R.drawable.a3);
        view.setOnClickListener(new AddButtonClickListener(this));
        view.setOnLongClickListener(new AddButtonLongClickListener(this));
    }

    /**
     * True while the popup may start hiding; PopupAnimationListener clears it when hideAnimation
     * starts and PopupDismissRunnable sets it again, so repeated touches or back presses don't
     * restart the hide.
     */
    boolean idle = true;

    /**
     * The context must be an Activity, because its decor view anchors the window. The popup is
     * made focusable, so its content view receives the back key for PopupKeyListener.
     */
    void showPopup(Context context) {
        initAnimations(context);
        View inflate = createPopupView(context);

        View viewById = inflate.findViewById(R.id.wy);
        this.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.dx);
        this.popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        viewById.startAnimation(showAnimation);
        // Resets idle so the new popup's first touch or back press can start the hide.
        this.idle = true;
        inflate.setOnTouchListener(new PopupTouchListener(this, viewById));
        inflate.setOnKeyListener(new PopupKeyListener(this, viewById));
    }

    private void initAnimations(Context context) {
        this.showAnimation = AnimationUtils.loadAnimation(context, R.anim.b1);
        this.showAnimation.setDuration(200);

        this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.b2);
        this.hideAnimation.setDuration(200);
        // Fill-after keeps the panel in its hidden end state through the 10 ms delay before
        // dismissal, so it does not spring back.
        this.hideAnimation.setFillAfter(true);
        this.hideAnimation.setAnimationListener(new PopupAnimationListener(this));
    }

    private View createPopupView(Context context) {
        View inflate = View.inflate(context, R.layout.du, null);
        inflate.findViewById(R.id.x2).setOnClickListener(this);
        inflate.findViewById(R.id.x4).setOnClickListener(this);
        inflate.findViewById(R.id.x6).setOnClickListener(this);
        inflate.findViewById(R.id.x9).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View v) {
        // Closes without the hide animation before the action starts; clearing popupWindow means a
        // pending PopupDismissRunnable finds nothing to close.
        dismissPopup();
        Activity activity = (Activity) v.getContext();
        Intent intent;
        switch (v.getId()) {
            case R.id.x2: {
                intent = new Intent(activity, FileBrowserActivity.class);
                v.getContext().startActivity(intent);
                break;
            }
            case R.id.x4: {
                FileTransferLauncher.getInstance().launch(activity, null, -1);
                break;
            }
            case R.id.x6: {
                openLogin(activity);
                break;
            }
            case R.id.x9: {

                // Assumes the popup was opened from MainActivity; any other activity makes this
                // cast throw ClassCastException.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.openBookStore(true);
                break;
            }
            default:
                break;
        }
    }

    private void dismissPopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    private void openLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        LoginManager.getInstance().login(activity, new LoginCallback(this, activity));
    }
}
