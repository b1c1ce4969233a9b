/*
 * Re-enables the phone fragment's get-code button when its dialog closes by either button or by
 * cancel, undoing the disable done in checkCode.
 */
package com.baidu.shucheng.ui.account;

import android.content.DialogInterface;

class EnableOnDismissListener implements DialogInterface.OnDismissListener {

    final PhoneRegisterFragment fragment;

    EnableOnDismissListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.getCodeButton.setEnabled(true);
    }
}
