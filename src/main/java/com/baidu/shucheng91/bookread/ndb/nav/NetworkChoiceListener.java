package com.baidu.shucheng91.bookread.ndb.nav;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.util.NetworkSettings;

final class NetworkChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        // The negative button refuses. The positive one also stores mode 2 so later prompts are
        // skipped. The neutral button proceeds once without storing.
        if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            callback.onResult(Boolean.valueOf(false));
        } else
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                NetworkSettings.setMode(context, 2);
            }
            DialogHelper.noop();
            callback.onResult(Boolean.valueOf(true));
        }
    }

    NetworkChoiceListener(Callback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }

    final Callback callback;
    final Context context;
}
