/*
 * List adapter for the page-turning options. Row i shows the string labelIds[i] and carries
 * valueCodes[i] as its view tag, which PageTurnerItemClickListener stores as the page-turning
 * mode. The selected row is tracked by index and drawn in the selected state.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class PageTurnerAdapter extends BaseAdapter {
  final ReaderSettingsPopupMenu container;

  /**
   * Parallel to valueCodes, so both arrays must keep the same length and order.
   */
  private int[] labelIds = new int[] {
      R.string.a0s, R.string.a0u, R.string.a0t, R.string.a0r, R.string.a0v, R.string.a0w
  };
  private int[] valueCodes = new int[] {
      5, 1, 0, 2, 4, 3
  };
  private String[] labels = new String[labelIds.length];
  private int selectedIndex;


  PageTurnerAdapter(ReaderSettingsPopupMenu container) {
    this.container = container;
   for (int i = 0; i < labelIds.length; i++) {
      labels[i] = container.getContext().getString(labelIds[i]);
    }
  }


  /**
   * Maps a stored value back to a row: value 2 matches valueCodes[3], so row 3 is selected. A
   * value not in the table leaves the selection unchanged.
   */
  void selectByValue(int value) {
    for (int i = 0; i < valueCodes.length; i++) {
      if (value == valueCodes[i]) {
        setSelectedIndex(i);
        break;
      }
    }
  }

  void setSelectedIndex(int index) {
    selectedIndex = index;
    notifyDataSetChanged();
  }

  int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public int getCount() {
    return labelIds.length;
  }

  @Override
  public Object getItem(int position) {
    return getLabel(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public String getLabel(int position) {
    return labels[position];
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Reuses convertView when one is given; the row layout's root must be a TextView for the cast
    // below to work.
    View view = convertView != null ? convertView :
        LayoutInflater.from(container.getContext())
            .inflate(R.layout.h5, parent, false);
    ((TextView) view).setText(getLabel(position));
    view.setTag(valueCodes[position]);
    view.setSelected(selectedIndex == position);
    return view;
  }
}
