/*
 * Holds the footer row's text view, looked up once by TypefaceViewHolder.getSummaryHolder.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.widget.TextView;

class SummaryHolder
{
  public TextView textView;
  final TypefaceViewHolder owner;
  
  SummaryHolder(TypefaceViewHolder typefaceViewHolder)
  {
    this.owner = typefaceViewHolder;
  }
}
