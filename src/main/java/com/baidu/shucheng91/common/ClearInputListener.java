/*
 * Click handler that empties the EditText with id j0 found under the clicked view's parent; any
 * exception raised while doing so is swallowed.
 */
package com.baidu.shucheng91.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.android.pandareader.dudu.R;

final class ClearInputListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        try {
            //清除输入框
            ((EditText) ((ViewGroup) v.getParent()).findViewById(R.id.j0)).setText("");
        } catch (Exception e) {
        }
    }
}
