/*
 * Negative button of the bind prompt shown by BindPromptCallback: skips binding and goes on with
 * Setting.switchAccount, as when no prompt is needed.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class LaterClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final BindPromptCallback callback;

    LaterClickListener(BindPromptCallback bindpromptcallback)
    {
        callback = bindpromptcallback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        callback.setting.switchAccount();
    }
}
