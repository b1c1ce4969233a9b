/*
 * Carries the arguments of showWizardWithCallback onto the UI thread, where
 * WizardManager.createAndShowWizard builds and shows the wizard.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;

final class ShowWizardRunnable implements Runnable {

    final Activity activity;
    final GuideType wizardType;
    final GuideActionListener callback;

    ShowWizardRunnable(Activity activity, GuideType wizardType, GuideActionListener callback) {
        this.activity = activity;
        this.wizardType = wizardType;
        this.callback = callback;
    }

    @Override
    public void run() {
        WizardManager.createAndShowWizard(activity, wizardType, callback);
    }

}
