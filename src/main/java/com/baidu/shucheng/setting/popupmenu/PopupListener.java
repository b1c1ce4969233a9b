/*
 * Callback pair for a popup: one call on cancel, one carrying a selected flag.
 */
package com.baidu.shucheng.setting.popupmenu;

public abstract interface PopupListener
{
  public abstract void onCancel();
  
  public abstract void onSelected(boolean selected);
}
