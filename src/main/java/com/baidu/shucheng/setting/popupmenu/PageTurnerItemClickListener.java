/*
 * Handles a tap on a page-turning row. It marks the row selected in the adapter, saves the row's
 * tag as the page-turning mode and, if a settings listener is set, reports the change.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.setting.SettingPrefs;

class PageTurnerItemClickListener implements  AdapterView.OnItemClickListener {
  final ReaderSettingsPopupMenu container;


  PageTurnerItemClickListener(ReaderSettingsPopupMenu container) {
    this.container = container;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    container.colorAdapter.setSelectedIndex(position);
    cn.b.b.f.a(container.getContext(), "reader_switch_page_turner");
    // The tag is the Integer that PageTurnerAdapter.getView set, not the row position.
    SettingPrefs.setPageTurningMode(((Integer) view.getTag()));
    if (container.listener != null) {
      container.listener.onSettingChanged();
    }
  }
}
