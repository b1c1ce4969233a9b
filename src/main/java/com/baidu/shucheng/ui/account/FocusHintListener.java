/*
 * Switches the phone field's hint on focus changes, and only while the field is empty. Gaining
 * focus removes any hint other than the plain prompt, and losing focus rebuilds the hint through
 * updateHint.
 */
package com.baidu.shucheng.ui.account;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

class FocusHintListener implements View.OnFocusChangeListener {

    final PhoneRegisterFragment fragment;

    FocusHintListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (TextUtils.isEmpty(fragment.getPhone())) {
            if (hasFocus) {
                // The plain prompt stays visible while focused; only the styled default-phone hint
                // is cleared.
                if (!fragment.getResources().getText(R.string.oi).equals(fragment.phoneField.getHint())) {
                    fragment.phoneField.setHint(null);
                }
            } else {
                fragment.updateHint();
            }
        }
    }

}
