package com.baidu.pagerlib;

import android.view.View;
import android.view.ViewGroup;

/**
 * 构造Tab目录内容的工厂接口
 *
 */
public interface TabViewFactory {
    /**
     * 对于指定的位置构造相应的内容View
     *
     * @param parent   协助创建View的父组件
     * @param position 位置参数
     */
    View createView(ViewGroup parent, int position);
}
