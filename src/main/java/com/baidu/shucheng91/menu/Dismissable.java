package com.baidu.shucheng91.menu;

/**
 * 菜单可关闭效果的接口.
 */
public interface Dismissable {
}
