/*
 * Holds the name text and the row view of an installed-font row, looked up once by
 * TypefaceViewHolder.getNameHolder.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.view.View;
import android.widget.TextView;

class NameHolder
{
  final TypefaceViewHolder owner;
  public TextView textView;
  public View view;
  
  NameHolder(TypefaceViewHolder typefaceViewHolder)
  {
    this.owner = typefaceViewHolder;
  }
}
