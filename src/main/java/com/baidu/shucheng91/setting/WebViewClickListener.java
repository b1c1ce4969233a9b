package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

/**
 * Dialog button that opens the bookshelf web page from the Setting held by the callback.
 */
class WebViewClickListener
  implements DialogInterface.OnClickListener
{
  final BindPromptCallback callback;

  WebViewClickListener(BindPromptCallback paramBindPromptCallback)
  {
    this.callback = paramBindPromptCallback;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str = UrlBuilder2.getBookshelfUrl();
    // Setting's onActivityResult acts only on 100 and 150, so request 10000 gets no handling
    // there.
    CommWebViewActivity.startForResult(this.callback.setting, str, "", 10000);
  }
}
