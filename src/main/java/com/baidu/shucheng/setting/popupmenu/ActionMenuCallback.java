/*
 * The four callbacks ActionButtonsPopupMenu fires from its buttons and key dismissal.
 */
package com.baidu.shucheng.setting.popupmenu;

interface ActionMenuCallback {
    void onPrimary();

    void onSecondary();

    void onCancel();

    void onDone();
}
