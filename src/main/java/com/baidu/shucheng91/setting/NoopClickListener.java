/*
 * Button handler with no action of its own, for buttons that only need the dialog's usual close on
 * press.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class NoopClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Setting setting;

    NoopClickListener(Setting setting)
    {
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
