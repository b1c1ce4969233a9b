/*
 * Toggles keep-screen-on from the brightness popup. It flips the toggle view, stores the matching
 * mode through the power-package BrightnessHelper, then calls onCancel on the PopupListener.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shucheng91.setting.power.BrightnessHelper;

class KeepScreenOnClickListener implements View.OnClickListener {

  final BrightnessPopupMenu owner;
  final PopupListener listener;


  KeepScreenOnClickListener(BrightnessPopupMenu owner, PopupListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    cn.b.b.f.a(owner.getContext(), "reader_screen_keep_on");
    // The state comes from keepOnToggle, which BrightnessPopupMenu.show() syncs from the stored
    // mode.
    boolean selected = !owner.keepOnToggle.isSelected();
    owner.keepOnToggle.setSelected(selected);
    // mode 3 keeps the screen on, 0 restores the default
    if (selected) {
      BrightnessHelper.saveKeepScreenOnMode(3);
    } else {
      BrightnessHelper.saveKeepScreenOnMode(0);
    }
    listener.onCancel();
  }
}
