/*
 * Set on a failed download's progress label; a click asks the adapter's activity to download the
 * same entity again.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.view.View;

class RetryClickListener
        implements View.OnClickListener {
    final TypefaceAdapter adapter;
    final TypefaceEntity entity;

    RetryClickListener(TypefaceAdapter adapter, TypefaceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.startDownload(this.entity);
    }
}
