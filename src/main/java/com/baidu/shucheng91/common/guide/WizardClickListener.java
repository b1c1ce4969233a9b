/*
 * Dismisses the wizard of its type when the wizard's root view is clicked, so a tap anywhere on it
 * closes it.
 */
package com.baidu.shucheng91.common.guide;

import android.view.View;

final class WizardClickListener implements View.OnClickListener {

    final GuideType wizardType;

    WizardClickListener(GuideType wizardType) {
        this.wizardType = wizardType;
    }

    @Override
    public void onClick(View v) {
        WizardManager.dismissWizard(wizardType);
    }

}
