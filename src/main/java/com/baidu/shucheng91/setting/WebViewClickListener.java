/*
 * Opens the bookshelf web page in CommWebViewActivity, started for result with request code 10000
 * from the Setting screen held by the given BindPromptCallback.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

class WebViewClickListener
  implements DialogInterface.OnClickListener
{
  final BindPromptCallback callback;

  WebViewClickListener(BindPromptCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String url = UrlBuilder2.getBookshelfUrl();
    CommWebViewActivity.startForResult(this.callback.setting, url, "", 10000);
  }
}
