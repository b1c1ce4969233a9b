package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

/**
 * Mode of CircleIndicator
 */
public enum IndicatorMode {

    INSIDE,
    OUTSIDE,
    SOLO,
}
