/*
 * Caches the view references of one downloadable-font row. TypefaceViewHolder looks them up once,
 * and TypefaceAdapter rebinds them for each entity.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.widget.ImageView;
import android.widget.TextView;

class DownloadHolder
{
  public TextView titleView;
  public TextView sizeView;
  public ImageView posterView;
  public TextView priceView;
  public TextView progressView;
  final TypefaceViewHolder owner;
  
  DownloadHolder(TypefaceViewHolder typefaceViewHolder)
  {
    this.owner = typefaceViewHolder;
  }
}
