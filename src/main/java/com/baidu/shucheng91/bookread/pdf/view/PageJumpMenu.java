/*
 * Popup for jumping to a page number. It wires a close control, a digits-only input that
 * PageNumberWatcher clamps to the page count, and a go button that reports the page through
 * GoToPageClickListener. showPageInput opens it and sets the bounds used by the watcher.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.text.InputType;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class PageJumpMenu extends AbsPopupMenu {
    private TextView pageCountText;
    EditText pageInput;
    /**
     * Upper bound read by PageNumberWatcher; it is 0 until showPageInput sets it.
     */
    int pageCount;

    public PageJumpMenu(Activity activity, PageSelectListener selectListener) {
        super(activity);
        // The layout has to be in place before setupListeners, because findView looks up its
        // controls.
        setContentLayout(R.layout.gw);
        setupListeners(selectListener);
    }

    private void setupListeners(PageSelectListener selectListener) {
        findView(R.id.a7j).setOnClickListener(new DismissClickListener(this));
        this.pageCountText = (TextView)findView(R.id.a7m);
        this.pageInput = (EditText)findView(R.id.a7l);
        // Restricts typing to digits, so the watcher and the go button mostly see positive
        // integers.
        this.pageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.pageInput.addTextChangedListener(new PageNumberWatcher(this));
        findView(R.id.a7n).setOnClickListener(new GoToPageClickListener(this, selectListener));
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected void onHide() {
        // The soft keyboard is hidden whenever the popup hides, whatever the reason.
        CommonUtils.hideSoftInput(this.pageInput);
    }

    @Override
    public void onDismiss(Dismissable dismissable) {
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

    /**
     * Shows the popup with the current page as the input hint, an empty input and a "/count"
     * label. It stores pageCount so later typing is clamped against it.
     */
    public void showPageInput(int page, int pageCount) {
        super.show();
        this.pageInput.setHint(String.valueOf(page));
        // The text is cleared after show, so a value left from an earlier opening does not carry
        // over.
        this.pageInput.setText("");
        this.pageCount = pageCount;
        this.pageCountText.setText("/" + pageCount);
        CommonUtils.sendDelayedHide(this.pageInput, 10L);
    }
}
