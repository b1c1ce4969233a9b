/*
 * Keeps two of the account-mode dialog's options mutually exclusive: a click on the first or
 * second view selects the first view, and a click on any other view selects the third.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class SelectionClickListener
  implements View.OnClickListener
{
  final Setting setting;
  final View firstView;
  final View secondView;
  final View thirdView;

  SelectionClickListener(Setting setting, View firstView, View secondView, View thirdView)
  {
    this.setting = setting;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  @Override
  public void onClick(View view)
  {
    // Setting wires normal and hisoty to this branch, and recently and the mode row to the one
    // below.
    if ((view == this.firstView) || (view == this.secondView))
    {
      this.firstView.setSelected(true);
      this.thirdView.setSelected(false);
      return;
    }
    this.firstView.setSelected(false);
    this.thirdView.setSelected(true);
  }
}
