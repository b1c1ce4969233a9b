package com.baidu.shucheng91.bookread;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.util.Timer;

/**
 * Holds the static state of the eye-rest reminder. scheduleCheck starts EyestrainCheckTask in the
 * background, which creates one Timer under the class lock. When it fires, EyestrainTimeoutTask
 * re-checks the screen, posts to uiHandler and stops the timer. uiHandler then calls
 * launchEyestrain on the main thread, which opens EyestrainActivity from the top activity. The
 * timer, timerRunning and the DELAY_OPTIONS table are shared by these classes, and stopTimer must
 * run before a later check can create a new timer.
 */
public class EyestrainManager {
    /**
     * Indexed by the stored cumulate setting, in milliseconds. Index 0 (-1) means off, and indices
     * 1 to 3 give 900,000, 1,800,000 and 3,600,000 ms.
     */
    public static final long[] DELAY_OPTIONS =
            new long[]{
                    -1, // 关闭
                    15 * 60 * 1000, // 15分钟
                    30 * 60 * 1000, // 30分钟
                    60 * 60 * 1000 // 1小时
            };

    private static boolean eyestrainEnabled;
    /**
     * Non-null only while a countdown is scheduled. It is read and written under the
     * EyestrainManager class lock in stopTimer and EyestrainCheckTask.
     */
    static Timer timer;
    /**
     * Set when a timer is created and cleared in stopTimer before cancel. A timeout task that
     * reads it after that point does nothing.
     */
    public static boolean timerRunning;
    protected static boolean paused;
    /**
     * Created when the class loads, bound to the main looper. Messages sent from the Timer thread
     * therefore run on the UI thread.
     */
    static Handler uiHandler = new EyestrainHandler(Looper.getMainLooper());

    /**
     * 启动一个后台任务, 检查是否需要启动倒计时进行护眼检查
     */
    public static void scheduleCheck() {
        TaskExecutor.execute(new EyestrainCheckTask());
    }

    /**
     * Does nothing when no timer exists, so repeated calls have no further effect. Clearing the
     * field lets the next check create a fresh Timer.
     */
    public static void stopTimer() {
        synchronized (EyestrainManager.class) {
            if (timer != null) {
                timerRunning = false;
                timer.cancel();
                timer = null;
            }
        }
    }

    public static boolean getPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        EyestrainManager.paused = paused;
    }

    public static boolean getEyestrainEnabled() {
        return eyestrainEnabled;
    }

    public static void setEyestrainEnabled(boolean enabled) {
        eyestrainEnabled = enabled;
    }

    /**
     * 返回当前显示的界面是否为阅读界面或图书信息界面
     *
     * @return 是阅读界面或图书信息界面则返回true, 反之返回false
     */
    static boolean isReadingScreen() {
        boolean result = true;
        // Checks only the top activity. False when the stack is empty, the type is not a reading
        // type, the activity is TROChapterActivity (even as ro_chapter), or the ObleTec pay screen
        // is showing.
        BaseActivity activity = ActivityStackManager.getInstance().popActivity();
        if (activity != null) {
            ActivityType activityType = activity.getActivityType();
            // && binds tighter than ||, so the TROChapterActivity exclusion applies only to the
            // ro_chapter case.
            if (activityType != null && (activityType == ActivityType.text_view || activityType == ActivityType.ndz_chapter
                    || activityType == ActivityType.text_chapter || activityType == ActivityType.ro_chapter && !(activity instanceof TROChapterActivity)
                    || activityType == ActivityType.magazine || activityType == ActivityType.ndbtype1 || activityType == ActivityType.comic
                    || activityType == ActivityType.view_image || activityType == ActivityType.vip_image || activityType == ActivityType.chm_index2
                    || activityType == ActivityType.epub_info || activityType == ActivityType.pdf_viewer || activityType == ActivityType.pdf_info)) {
                result = true;
            } else {
                result = false;
            }
            if (result && ObleTecCompat.isObleTecPayShow()) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 返回护眼计时长度
     *
     * @param delayIndex 时长索引
     * @return 时长
     */
    static long intervalFor(int delayIndex) {
        // The index must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException. A
        // result of -1 means the reminder is off.
        return DELAY_OPTIONS[delayIndex];
    }

    /**
     * 启动护眼页面
     */
    static void launchEyestrain() {
        // Uses the current top activity as the Context for the launch. With an empty stack,
        // nothing opens.
        BaseActivity activity = ActivityStackManager.getInstance().popActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, EyestrainActivity.class);
            activity.startActivity(intent);
        }
    }
}
