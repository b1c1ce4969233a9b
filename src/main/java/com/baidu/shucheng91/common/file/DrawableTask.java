/*
 * Image-executor task that runs one synchronous DrawableLoader lookup and then reports the result
 * through the loader's handler as message 2220.
 */
package com.baidu.shucheng91.common.file;

import android.graphics.drawable.Drawable;

class DrawableTask extends DrawableTaskBase {
    final DrawableLoader loader;
    final int tag;
    final String cachePath;
    final String imageUrl;
    final int defaultResId;
    final int shape;

    DrawableTask(DrawableLoader loader, int priority, int taskType, DrawableCallback callback, int tag, String cachePath, String imageUrl, int defaultResId, int shape) {
        super(priority, taskType, callback);
        this.loader = loader;
        this.tag = tag;
        this.cachePath = cachePath;
        this.imageUrl = imageUrl;
        this.defaultResId = defaultResId;
        this.shape = shape;
    }

    @Override
    public Drawable call() {
        return load();
    }

    public Drawable load() {
        // Blocks the worker thread through memory, disk and network lookups.
        Drawable drawable = loader.loadDrawableSync(tag, cachePath, imageUrl, defaultResId, shape);
        // Posts even when the drawable is null, so the callback always runs once per task unless
        // the task was released, which nulls the callback.
        loader.obtainMessage(2220, new DrawableMessage(tag, drawable, cachePath, imageUrl, getCallback())).sendToTarget();
        return drawable;
    }
}
