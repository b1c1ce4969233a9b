package com.baidu.shucheng91.home;

/**
 * Start-up upkeep of the home screen's reminders: with the sign-in reminder switched on, the
 * daily alarm is armed again (alarms do not survive a reboot or an update).
 */
public final class HomeStatHelper {

    private HomeStatHelper() {
    }

    public static void refresh() {
        SignReminder.show();
    }
}
