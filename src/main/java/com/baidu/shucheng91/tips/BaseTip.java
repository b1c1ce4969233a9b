/*
 * Base for the tip dialogs. Each subclass supplies a key, a title, a message and the button texts.
 * This class stores a shown flag per key in the private "tips" SharedPreferences and builds the
 * dialog. show wires a toggle view and three listeners, and on confirm the listener writes the
 * flag back through setShown.
 */
package com.baidu.shucheng91.tips;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

abstract class BaseTip implements ITip {

    private Context context;
    private CommonDialog dialog;

    public BaseTip(Context context) {
        this.context = context;
    }

    @Override
    public final void setShown(boolean shown) {
        // Does nothing without a context or with an empty key. commit writes to disk before
        // returning.
        if (context != null && !TextUtils.isEmpty(getKey())) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getKey(), shown);
            editor.commit();
        }
    }

    @Override
    public final boolean isPromptEnabled() {
        if (context != null && !TextUtils.isEmpty(getKey())) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
            // A key that was never stored reads as true, so a tip keeps prompting until false is
            // saved. A missing context or key gives false.
            return sharedPreferences.getBoolean(getKey(), true);
        }
        return false;
    }

    @Override
    public final void show(TipCallback callback) {
        // Nothing is shown unless both the title and the message are non-empty. Each button is
        // added only when its text is non-empty.
        if (context != null && !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(getMessage())) {
            View view = View.inflate(context, R.layout.fb, null);
            TextView tv = (TextView) view.findViewById(R.id.a2t);
            tv.setText(getMessage());
            // This view acts as a checkbox through its selected state, which ConfirmClickListener
            // reads when the positive button is pressed.
            View check = view.findViewById(R.id.a2u);
            ViewUtils.addDrawnFlag(check);
            check.setOnClickListener(new CheckToggleListener(this));
            DialogBuilder builder = new DialogBuilder(context);
            builder.setTitle(getTitle());
            builder.setView(view);
            if (!TextUtils.isEmpty(getPositiveText())) {
                builder.setPositiveButton(getPositiveText(), new ConfirmClickListener(this, check, callback));
            }
            if (!TextUtils.isEmpty(getNegativeText())) {
                builder.setNegativeButton(getNegativeText(), new CancelClickListener(this, callback));
            }
            builder.setOnKeyListener(new TipKeyListener(this, callback));
            dialog = builder.create();
            dialog.show();
        }
    }

}
