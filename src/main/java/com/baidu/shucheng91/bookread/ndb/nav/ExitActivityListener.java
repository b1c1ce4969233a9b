/*
 * Dialog button listener that finishes the given activity on any button.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitActivityListener
    implements android.content.DialogInterface.OnClickListener
{

    ExitActivityListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Behaves like CloseActivityListener, so either class can back a closing button.
        activity.finish();
    }

    final Activity activity;
}
