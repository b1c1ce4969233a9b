/*
 * Row holder for the font list. Each inflated row contains three alternative sub-views: the
 * footer, the name row and the download row. Each show method leaves exactly one of them visible.
 * Sub-holders are built on first request, and their views are looked up once, so later binds of a
 * recycled row reuse them.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class TypefaceViewHolder
{
  final TypefaceActivity activity;
  private View firstView;
  private DownloadHolder downloadHolder;
  private NameHolder nameHolder;
  private View secondView;
  private SummaryHolder summaryHolder;
  private View thirdView;
  
  public TypefaceViewHolder(TypefaceActivity activity, View view)
  {
    this.activity = activity;
    this.firstView = view.findViewById(R.id.a68);
    this.secondView = view.findViewById(R.id.a69);
    this.thirdView = view.findViewById(R.id.a6_);
  }
  
  /**
   * Used for the footer. Hiding the other two matters because a recycled row may last have shown
   * either of them.
   */
  public void showFirstView()
  {
    this.firstView.setVisibility(View.VISIBLE);
    this.secondView.setVisibility(View.GONE);
    this.thirdView.setVisibility(View.GONE);
  }
  
  public void showSecondView()
  {
    this.firstView.setVisibility(View.GONE);
    this.secondView.setVisibility(View.VISIBLE);
    this.thirdView.setVisibility(View.GONE);
  }
  
  public void showThirdView()
  {
    this.firstView.setVisibility(View.GONE);
    this.secondView.setVisibility(View.GONE);
    this.thirdView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Looks up the text view inside firstView on the first call only.
   */
  public SummaryHolder getSummaryHolder()
  {
    if (this.summaryHolder == null)
    {
      this.summaryHolder = new SummaryHolder(this);
      this.summaryHolder.textView = ((TextView)this.firstView.findViewById(R.id.a6a));
    }
    return this.summaryHolder;
  }
  
  /**
   * Searches secondView, so this a6b is the name row's own view, distinct from the a6b the
   * download row finds under thirdView.
   */
  public NameHolder getNameHolder()
  {
    if (this.nameHolder == null)
    {
      this.nameHolder = new NameHolder(this);
      this.nameHolder.textView = ((TextView)this.secondView.findViewById(R.id.a6b));
      this.nameHolder.view = this.secondView.findViewById(R.id.a6c);
    }
    return this.nameHolder;
  }
  
  /**
   * Looks up all of the download-row views inside thirdView once; later calls return the same
   * holder.
   */
  public DownloadHolder getDownloadHolder()
  {
    if (this.downloadHolder == null)
    {
      this.downloadHolder = new DownloadHolder(this);
      this.downloadHolder.titleView = ((TextView)this.thirdView.findViewById(R.id.a6b));
      this.downloadHolder.sizeView = ((TextView)this.thirdView.findViewById(R.id.a6d));
      this.downloadHolder.posterView = ((ImageView)this.thirdView.findViewById(R.id.a6g));
      this.downloadHolder.priceView = ((TextView)this.thirdView.findViewById(R.id.a6f));
      this.downloadHolder.progressView = ((TextView)this.thirdView.findViewById(R.id.a6e));
    }
    return this.downloadHolder;
  }
}
