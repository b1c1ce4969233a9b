/*
 * Pager adapter that serves the theme menu's two prebuilt pages, the day page at position 0 and
 * the night page at any other position, adding and removing the same two view objects each time.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ThemePagerAdapter
  extends PagerAdapter
{
  final ThemePopupMenu menu;
  
  ThemePagerAdapter(ThemePopupMenu menu)
  {
    this.menu = menu;
  }
  
  @Override
  public int getItemPosition(Object object)
  {
    // Returning POSITION_NONE (-2) makes the pager treat every page as gone on
    // notifyDataSetChanged, so it destroys and re-creates both views.
    return -2;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    if (position == 0)
    {
      container.addView(this.menu.dayPage);
      return this.menu.dayPage;
    }
    container.addView(this.menu.nightPage);
    return this.menu.nightPage;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    if ((object != null) && ((object instanceof View))) {
      container.removeView((View)object);
    }
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // Each page object is the view itself, so identity is the match.
    return view == object;
  }
  
  @Override
  public int getCount()
  {
    return 2;
  }
}
