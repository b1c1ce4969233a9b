/*
 * Full-width dialog that takes a page number typed by the user and hands it back to
 * ContentActivity. onCreate stores the dialog's EditText in contentActivity.searchInput, and show,
 * dismiss and onClick all work through that shared field, so onCreate has to run before any of
 * them touches the input. The confirm button checks the text against
 * contentActivity.getPageCount() and then either shows a toast or dismisses and calls
 * onTitleChanged. The other button only dismisses.
 */
package com.baidu.shucheng91.common.content;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class GotoPageDialog extends Dialog implements View.OnClickListener{

    final ContentActivity contentActivity;
    public GotoPageDialog(ContentActivity contentActivity,Context context) {
        super(context, R.style.jf);
        this.contentActivity = contentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);
        findViewById(R.id.mm).setOnClickListener(this);
        findViewById(R.id.mn).setOnClickListener(this);
        contentActivity.searchInput = (EditText) findViewById(R.id.ml);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Overrides the themed width so the dialog spans the full width of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
        CommonUtils.sendDelayedHide(contentActivity.searchInput, 0L);
    }

    @Override
    public void dismiss() {
        // Soft input is hidden while the dialog is still showing, before super.dismiss tears the
        // window down.
        CommonUtils.hideSoftInput(contentActivity.searchInput);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mm:
                String target = contentActivity.searchInput.getText().toString();
                if (TextUtils.isEmpty(target)) {
                    ToastHelper.showShortResId(R.string.m0);
                } else {
                    int targetInt = 0;
                    try {
                        // Integer.valueOf throws on text that is not a whole number or that does
                        // not fit an int, such as "12a" or "99999999999"; both show m1 and leave
                        // the dialog open.
                        targetInt = Integer.valueOf(target);
                    } catch (Exception e) {
                        ToastHelper.showShortResId(R.string.m1);
                        return;
                    }
                    int pageCount = contentActivity.getPageCount();
                    // Zero gets the same message as empty input.
                    if (targetInt == 0) {
                        ToastHelper.showShortResId(R.string.m0);
                        return;
                    }
                    // A page count of 0 or less skips the upper bound. With 120 pages, "120" is
                    // accepted and "121" shows m1.
                    if (pageCount <= 0 || targetInt <= pageCount) {
                        dismiss();
                        // The typed text is passed on rather than targetInt, so an entry like
                        // "007" reaches onTitleChanged unchanged.
                        contentActivity.onTitleChanged(target);
                    } else {
                        ToastHelper.showShortResId(R.string.m1);
                    }
                }
                break;

            case R.id.mn:
                dismiss();
                break;
        }
    }
}
