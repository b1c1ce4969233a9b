/*
 * Base for image tasks that hold a DrawableCallback until released.
 */
package com.baidu.shucheng91.common.file;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.task.BaseTask;

public abstract class DrawableTaskBase extends BaseTask<Drawable> {
    private DrawableCallback callback;

    public DrawableTaskBase(int priority, int taskType, DrawableCallback callback) {
        super(priority, taskType);
        this.callback = callback;
    }

    public DrawableCallback getCallback() {
        return this.callback;
    }

    @Override
    public void release() {
        super.release();
        // Once released, getCallback returns null and DrawableTask posts a message with no
        // callback.
        this.callback = null;
    }
}
