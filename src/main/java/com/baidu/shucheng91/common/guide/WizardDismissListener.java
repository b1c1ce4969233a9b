/*
 * Reports the wizard type to the caller's GuideActionListener when the popup is dismissed;
 * createPopup attaches it only when a callback was given.
 */
package com.baidu.shucheng91.common.guide;

import android.widget.PopupWindow;

final class WizardDismissListener implements PopupWindow.OnDismissListener {

    final GuideActionListener callback;
    final GuideType wizardType;

    WizardDismissListener(GuideActionListener callback, GuideType wizardType) {
        this.callback = callback;
        this.wizardType = wizardType;
    }

    @Override
    public void onDismiss() {
        callback.onGuideAction(wizardType);
    }

}
