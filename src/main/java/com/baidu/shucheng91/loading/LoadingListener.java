package com.baidu.shucheng91.loading;

/**
 * Callbacks from LoadingOverlay: it reports steps (0 and 4 are sent), asks for a hide delay and
 * signals the final dismissal.
 */
public interface LoadingListener {
    void onLoadingDismissed();

    void onLoadingTick(int tick);

    int getDelayFor(boolean autoDelay);
}
