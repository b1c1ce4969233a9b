/*
 * Dismiss listener that ReaderMenuListener attaches once, when it creates the settings popup. When
 * the popup closes and is not switching, it cancels note selection, relayouts the read panel and
 * shows the text viewer guide. A dismissal during switching skips all three steps.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.common.guide.GuideType;
import com.baidu.shucheng91.common.guide.WizardManager;
import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.OnDismissListener;

/*package*/ class ReaderSettingDismissListener implements OnDismissListener {

    final ReaderMenuListener menuListener;

    ReaderSettingDismissListener(ReaderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onDismiss(Dismissable dismiss) {
        if (menuListener.activity.settingsMenu != null && !menuListener.activity.settingsMenu.isSwitching()) {
            menuListener.activity.readPanel.cancelNoteSelecting();
            menuListener.activity.readPanel.relayout();

            WizardManager.showWizard(menuListener.activity, GuideType.text_viewer);
        }
    }
}
