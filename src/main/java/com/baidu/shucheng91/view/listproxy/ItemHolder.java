/*
 * Plain mutable record of a view, its data and selection state.
 */
package com.baidu.shucheng91.view.listproxy;

import android.view.View;

public class ItemHolder {
    public View view;
    public Object data;
    public boolean selected;
}
