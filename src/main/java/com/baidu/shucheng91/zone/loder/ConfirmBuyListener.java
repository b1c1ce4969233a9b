/*
 * Handles the confirm button of the chapter-count dialog. It logs which button was pressed, hides
 * the keyboard and appends the entered count to the sale info's href. It then forwards the click
 * to the outer listener with the view tagged by that sale info.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.analytics.event.EReaderEvent;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ConfirmBuyListener implements DialogInterface.OnClickListener {
    final ChapterBuyClickListener outer;
    final EditText input;

    ConfirmBuyListener(ChapterBuyClickListener outer, EditText input) {
        this.outer = outer;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str;
        Context context = ApplicationInit.appContext;
        // Only CommonDialog exposes getButton, so other dialog types skip logging; the button's
        // text decides whether the confirm or recharge event fires.
        if (dialogInterface instanceof CommonDialog) {
            CommonDialog commonDialog2 = (CommonDialog) dialogInterface;
            TextView clickedButton = commonDialog2.getButton(i);
            if (clickedButton != null) {
                str = clickedButton.getText().toString();
                if (context.getString(R.string.fj).equals(str)) {
                    EReaderEvent.onEvent(context, "confirmBuyPopup_confirmBuyBtn_click");
                } else if (context.getString(R.string.ta).equals(str)) {
                    EReaderEvent.onEvent(context, "confirmBuyPopup_rechargeBtn_click");
                }
            }
        }
        CommonUtils.hideSoftInput(this.input);
        String obj = this.input.getText().toString();
        // An emptied field is left empty by the watcher and defaults to one chapter here.
        if (TextUtils.isEmpty(obj)) {
            obj = "1";
        }
        // Concatenates the count onto the href in the shared SaleInfo; the downstream listener
        // gets that object through the view's tag.
        this.outer.saleInfo.setHref(this.outer.saleInfo.getHref() + obj);
        this.outer.view.setTag(this.outer.saleInfo);
        this.outer.listener.onClick(this.outer.view);
    }
}
