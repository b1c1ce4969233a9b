/*
 * Kinds of theme background: color pair, bundled drawable, or custom drawable.
 */
package com.baidu.shucheng.setting.theme;

public enum BackgroundType
{
  color,  drawable,  custom_drawable;
}
