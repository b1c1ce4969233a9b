package com.baidu.shucheng91;

/**
 * Carries whether the paused activity was bound to the setting service when it paused.
 */
class PowerSaveMessage {
    final ApplicationInit app;
    final boolean isbind;

    PowerSaveMessage(ApplicationInit app, boolean isbind) {
        this.app = app;
        this.isbind = isbind;
    }
}
