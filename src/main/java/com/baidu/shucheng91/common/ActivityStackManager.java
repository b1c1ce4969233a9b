/*
 * Keeps an index-addressed stack of weak references to BaseActivity instances and uses it to find,
 * remove and finish activities from the top down. The pop methods hand the work to provider
 * objects built around this manager, while removeActivity, finishActivitiesAbove and exitApp walk
 * the stack themselves. Those three walk from activityCount - 1 down to zero and decrement
 * activityCount on every removal, so the count and the stack must stay in step. A few static
 * helpers ask ActivityManager for the top running task to tell whether this app's package is in
 * front.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

/**
 * Activity栈管理类
 */
public class ActivityStackManager {
    /**
     * Holds weak references, so the stack never keeps an activity from being collected; a cleared
     * entry reads as null, and every reader checks for that.
     */
    Stack<WeakReference<BaseActivity>> activityStack;
    /**
     * Index walks start from this count rather than from the stack size, so it must never exceed
     * the stack's size or get(i) throws IndexOutOfBoundsException.
     */
    int activityCount = 0;

    ActivityStackManager() {
        this.activityStack = new Stack<WeakReference<BaseActivity>>();
    }

    /**
     * Returns the object held in ActivityStackManagerHolder's static field, which the pop methods
     * also pass to their providers.
     */
    public static ActivityStackManager getInstance() {
        return ActivityStackManagerHolder.task;
    }

    /**
     * Only drops the references and zeroes the count; no activity is finished.
     */
    public void clearStack() {
        if (activityStack != null) activityStack.clear();
        activityCount = 0;
    }

    /**
     * Each pop method follows this pattern: it builds a provider from this manager and
     * getInstance(), which must not be null or requireNonNull throws. It then casts the provider's
     * result to BaseActivity, so any other Activity type would raise ClassCastException.
     */
    public BaseActivity popToActivity(BaseActivity toActivity) {
        CurrentActivityProvider provider = new CurrentActivityProvider(this, Objects.requireNonNull(getInstance()), toActivity);
        return (BaseActivity) provider.getActivity();
    }

    public BaseActivity popActivity() {
        TopActivityProvider provider = new TopActivityProvider(this, Objects.requireNonNull(getInstance()));
        return (BaseActivity) provider.getActivity();
    }

    public BaseActivity popActivityOfType(ActivityMatcher matcher) {
        MatchingActivityProvider provider = new MatchingActivityProvider(this, Objects.requireNonNull(getInstance()), matcher);
        return (BaseActivity) provider.getActivity();
    }

    public BaseActivity popActivityAt(int index) {
        IndexedActivityProvider provider = new IndexedActivityProvider(this, Objects.requireNonNull(getInstance()), index);
        return (BaseActivity) provider.getActivity();
    }

    public BaseActivity popTopActivity() {
        RunningActivityProvider provider = new RunningActivityProvider(this, Objects.requireNonNull(getInstance()));
        return (BaseActivity) provider.getActivity();
    }

    public BaseActivity popActivitiesAbove(BaseActivity threshold) {
        PushActivityProvider provider = new PushActivityProvider(this, Objects.requireNonNull(getInstance()), threshold);
        return (BaseActivity) provider.getActivity();
    }

    /**
     * Builds the log line from the top of the stack down and skips cleared references. For a stack
     * holding A, B, C from bottom to top, it logs "[C, B, A]".
     */
    public void logStack() {
        if (activityStack != null && activityStack.size() > 0) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                WeakReference<BaseActivity> ref = activityStack.get(i);
                BaseActivity activity = null;
                if (ref != null) {
                    activity = ref.get();
                }
                if (activity != null) {
                    sb.append(activity.getClass().getSimpleName());
                    if (i > 0) {
                        sb.append(", ");
                    }
                }
            }
            Logger.debug(sb.append("]"));
        }
    }

    /**
     * Scans from the top and compares by identity. It removes only the topmost entry that is the
     * very same object as target and returns it. It returns null when target is null, the count is
     * zero or nothing matches.
     */
    final BaseActivity removeActivity(BaseActivity target) {
        if (activityCount > 0 && target != null) {
            for (int i = activityCount - 1; i >= 0; i--) {
                BaseActivity activity = null;
                WeakReference<BaseActivity> ref;
                if (activityStack != null && !activityStack.isEmpty() && (ref = activityStack.get(i)) != null) {
                    activity = ref.get();
                }
                if (activity != null) {
                    if (activity == target) {
                        if (activityStack != null) {
                            activityStack.remove(i);
                            --activityCount;
                        }
                        return activity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the first running task is checked. The app counts as foreground only when that task's
     * top activity belongs to ApplicationInit.packageName.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningTaskInfo taskInfo = getTopTask();
        return taskInfo != null && ApplicationInit.packageName.equals(taskInfo.topActivity.getPackageName());
    }

    public static ActivityManager.RunningTaskInfo getTopTask() {
        List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(1);
        return (tasks == null || tasks.isEmpty()) ? null : tasks.get(0);
    }

    /**
     * Returns null for a non-positive max, and also when ActivityManager throws, after printing
     * the stack trace; callers must handle null as well as an empty list.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int max) {
        if (max > 0) {
            ActivityManager am = (ActivityManager) ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                return am.getRunningTasks(max);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finishes and removes activities from the top until it reaches fence, which itself stays on
     * the stack, or until it meets an entry that yields no activity. For example, with A, B, C, D
     * and fence B, it finishes D, then C, and then stops.
     */
    public void finishActivitiesAbove(Activity fence) {
        if (activityCount > 0 && fence != null) {
            BaseActivity activity = null;
            for (int i = activityCount - 1; i >= 0; i--) {
                WeakReference<BaseActivity> ref;
                if (activityStack != null && !activityStack.isEmpty()) {
                    ref = activityStack.get(i);
                    if (ref != null) {
                        activity = ref.get();
                    }
                }
                if (activity != null) {
                    if (activity != fence) {
                        if (activityStack != null) {
                            activityStack.remove(i);
                            --activityCount;
                        }
                        activity.finish();
                    } else break;
                } else break;
            }
        }
    }

    /**
     * Reads the entry just below the top; with a size of 3 that is index 1. It returns null when
     * fewer than two entries exist or the reference has been cleared.
     */
    public BaseActivity getPreviousActivity() {
        if (activityStack != null) {
            int size = activityStack.size();
            int previousIndex = size - 2;
            if (previousIndex >= 0) {
                WeakReference<BaseActivity> ref = activityStack.get(previousIndex);
                if (ref != null) {
                    return ref.get();
                }
            }
        }
        return null;
    }

    /**
     * Reads the last index, size - 1. It returns null on an empty stack or a cleared reference.
     */
    public BaseActivity getTopActivity() {
        if (activityStack != null) {
            int size = activityStack.size();
            int previousIndex = size - 1;
            if (previousIndex >= 0) {
                WeakReference<BaseActivity> ref = activityStack.get(previousIndex);
                if (ref != null) {
                    return ref.get();
                }
            }
        }
        return null;
    }

    /**
     * With tracked entries, it removes every index from the top down and finishes each activity
     * that is still alive, leaving the count at zero. With none tracked, it sends the
     * ACTION_EXIT_APP local broadcast instead.
     */
    public void exitApp() {
        if (activityCount > 0) {
            BaseActivity activity = null;
            for (int i = activityCount - 1; i >= 0; i--) {
                WeakReference<BaseActivity> ref;
                if (activityStack != null && !activityStack.isEmpty()) {
                    ref = activityStack.get(i);
                    if (ref != null) {
                        activity = ref.get();
                    }
                }
                if (activityStack != null) {
                    activityStack.remove(i);
                    --activityCount;
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(new Intent("com.baidu.shucheng.ACTION_EXIT_APP"));
        }
    }

}
