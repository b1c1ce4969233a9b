/*
 * Declares a single no-argument callback, onAdDismiss, for ad dismissal.
 */
package com.baidu.shucheng.ad;

public interface AdDismissListener {
    void onAdDismiss();
}
