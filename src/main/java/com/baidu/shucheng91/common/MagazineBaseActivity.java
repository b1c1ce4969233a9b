/*
 * Base activity that fixes the order of onCreate. It caches resources and the base context, then
 * calls initView, initData and afterCreate with the saved state. Because onCreate is final,
 * subclasses can only hook into creation through these three methods.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.baidu.shucheng91.BaseActivity;

public abstract class MagazineBaseActivity extends BaseActivity {
    protected Resources resources;
    protected Context context;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        context = getBaseContext();
        initView(savedInstanceState);
        initData(savedInstanceState);
        afterCreate(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected void afterCreate(Bundle savedInstanceState) {
    }
}
