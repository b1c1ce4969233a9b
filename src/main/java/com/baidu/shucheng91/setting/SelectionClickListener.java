package com.baidu.shucheng91.setting;

import android.view.View;

/**
 * Only the first and third views ever change state; the second just acts as a trigger.
 */
class SelectionClickListener
  implements View.OnClickListener
{
  final Setting setting;
  final View firstView;
  final View secondView;
  final View thirdView;

  SelectionClickListener(Setting paramSetting, View paramView1, View paramView2, View paramView3)
  {
    this.setting = paramSetting;
    this.firstView = paramView1;
    this.secondView = paramView2;
    this.thirdView = paramView3;
  }

  @Override
  public void onClick(View paramView)
  {
    // A click on the first or second view selects the first. Any other view selects the third.
    if ((paramView == this.firstView) || (paramView == this.secondView))
    {
      this.firstView.setSelected(true);
      this.thirdView.setSelected(false);
      return;
    }
    this.firstView.setSelected(false);
    this.thirdView.setSelected(true);
  }
}
