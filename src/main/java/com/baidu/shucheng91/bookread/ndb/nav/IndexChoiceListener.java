/*
 * Single-choice dialog listener that passes the tapped row index to a Callback and then closes the
 * dialog.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class IndexChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        // The index is stored under the "index" extra before onResult runs.
        callback.putExtra("index", Integer.valueOf(which));
        callback.onResult(Integer.valueOf(which));
        // cancel is used rather than dismiss, so a cancel listener set on this dialog would also
        // fire.
        dialoginterface.cancel();
    }

    IndexChoiceListener(Callback callback)
    {
        this.callback = callback;
    }

    final Callback callback;
}
