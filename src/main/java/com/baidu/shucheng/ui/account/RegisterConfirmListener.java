/*
 * Confirm button of the join dialog. It switches the fragment to register mode and resends the
 * number with the stored invite text through submitRegister.
 */
package com.baidu.shucheng.ui.account;

import android.content.DialogInterface;

class RegisterConfirmListener implements DialogInterface.OnClickListener {

    final PhoneRegisterFragment fragment;

    RegisterConfirmListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.setMode("register");
        fragment.submitRegister();
    }

}
