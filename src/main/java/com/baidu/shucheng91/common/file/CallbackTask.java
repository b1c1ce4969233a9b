/*
 * Base for tasks that carry a LoadCallback until they are released.
 */
package com.baidu.shucheng91.common.file;

import com.baidu.shucheng91.common.task.BaseTask;

public abstract class CallbackTask<O> extends BaseTask<O> {
    private LoadCallback<O> callback;

    public CallbackTask(int priority, int taskType, LoadCallback<O> callback) {
        super(priority, taskType);
        this.callback = callback;
    }

    public LoadCallback<O> getCallback() {
        return callback;
    }

    @Override
    public void release() {
        super.release();
        // After release, getCallback returns null, so any message built afterwards reaches no
        // callback.
        this.callback = null;
    }
}
