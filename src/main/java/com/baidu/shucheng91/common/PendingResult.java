package com.baidu.shucheng91.common;

import android.os.Bundle;

/**
 * A result an activity waits for; deliver hands it the extras of the screen that answered.
 */
public interface PendingResult {
    Object deliver(Bundle extras);
}
