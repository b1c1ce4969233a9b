/*
 * Receives a shown dialog, then its result: the pressed button and a check string.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.common.widget.dialog.CommonDialog;

public interface DialogCallback {

    void onDialogShow(CommonDialog dialog);

    void onDialogResult(CommonDialog dialog, int which, String check);

}
