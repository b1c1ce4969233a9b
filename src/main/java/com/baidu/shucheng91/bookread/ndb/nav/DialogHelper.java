/*
 * Static helpers that build dialogs with DialogBuilder and report the user's choice through a
 * Callback or by finishing the activity. showMobileDataWarning asks before using mobile data
 * unless the stored network mode is 2; CancelCallbackListener and NetworkChoiceListener turn the
 * user's answer into a Boolean. showSingleChoice hands the picked index to IndexChoiceListener.
 * The two message dialogs end the activity from their only button.
 */
package com.baidu.shucheng91.bookread.ndb.nav;

import android.app.Activity;
import android.content.Context;

import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.util.NetworkSettings;

public class DialogHelper
{

    public DialogHelper()
    {
    }

    /**
     * Empty; NetworkChoiceListener calls it before reporting a true result.
     */
    static void noop()
    {
    }

    /**
     * The only button finishes the activity, so the message is the last thing shown on this
     * screen.
     */
    public static void showMessage(Activity activity, String message)
    {
        (new DialogBuilder(activity)).setMessage(message).setTitleRes(R.string.on).setNegativeButton(R.string.on, new CloseActivityListener(activity)).show();
    }

    public static void showMobileDataWarning(Context context, Callback<Boolean> callback)
    {
        // Mode 2 answers yes at once, without a dialog; NetworkChoiceListener stores that mode
        // when the positive button is pressed.
        if (NetworkSettings.getMode(context) == 2)
        {
            callback.onResult(Boolean.valueOf(true));
        } else
        {
            DialogBuilder dialogbuilder = new DialogBuilder(context);
            dialogbuilder.setTitleRes(R.string.md);
            dialogbuilder.setMessageRes(R.string.me);
            // Back or a tap outside the dialog reports false through the callback.
            dialogbuilder.setOnCancelListener(new CancelCallbackListener(callback));
            // One listener serves all three buttons and tells them apart by the button constant it
            // receives.
            NetworkChoiceListener networkchoicelistener = new NetworkChoiceListener(callback, context);
            dialogbuilder.setPositiveButton(R.string.mk, networkchoicelistener);
            dialogbuilder.setNeutralButton(R.string.mg, networkchoicelistener);
            dialogbuilder.setNegativeButton(R.string.e3, networkchoicelistener);
            dialogbuilder.show();
        }
    }

    /**
     * The callback receives the tapped index; checkedItem is the preselected item.
     */
    public static void showSingleChoice(Context context, String items[], int checkedItem, Callback<Integer> callback)
    {
        (new DialogBuilder(context)).setSingleChoiceItems(items, checkedItem, new IndexChoiceListener(callback)).show();
    }

    /**
     * Same as showMessage but with a title from the caller; the button finishes the activity
     * through ExitActivityListener.
     */
    public static void showTitledMessage(Activity activity, String title, String message)
    {
        (new DialogBuilder(activity)).setTitle(title).setMessage(message).setNegativeButton(R.string.on, new ExitActivityListener(activity)).show();
    }
}
