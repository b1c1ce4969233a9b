/*
 * Empties the bound EditText and gives it focus when the delete view is clicked.
 */
package com.baidu.shucheng.ui.account;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {

    final  EditText input;
    final BaseLoginFragment host;

    ClearTextListener(BaseLoginFragment fragment, EditText editText) {
        this.host = fragment;
        this.input = editText;
    }

    @Override
    public void onClick(View v) {
       this.input.setText(null);
       this.input.requestFocus();
    }
}
