/*
 * Dialog cancel listener that reports a cancelled dialog to the given callback as a false result.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class CancelCallbackListener
    implements android.content.DialogInterface.OnCancelListener
{

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        // Cancelling, for example with Back, gives the same answer as the negative button of the
        // mobile-data dialog.
        callback.onResult(Boolean.valueOf(false));
    }

    CancelCallbackListener(Callback callback)
    {
        this.callback = callback;
    }

    final Callback callback;
}
