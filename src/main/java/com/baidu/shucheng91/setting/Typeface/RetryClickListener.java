package com.baidu.shucheng91.setting.Typeface;

import android.view.View;

/**
 * When the progress label is tapped, passes this entity back to the activity to retry its
 * download.
 */
class RetryClickListener
        implements View.OnClickListener {
    final TypefaceAdapter adapter;
    final TypefaceEntity entity;

    RetryClickListener(TypefaceAdapter paramTypefaceAdapter, TypefaceEntity paramTypefaceEntity) {
        this.adapter = paramTypefaceAdapter;
        this.entity = paramTypefaceEntity;
    }

    @Override
    public void onClick(View paramView) {
        this.adapter.activity.startDownload(this.entity);
    }
}
