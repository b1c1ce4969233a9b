/*
 * Flips an auto-buy selector on tap, logs an analytics event, and hands the view, loader and tag
 * to PandaCoinDialogBuilder.reportSelection.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

import cn.analytics.event.EReaderEvent;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.util.CommonUtils;

final class AutoBuyClickListener implements View.OnClickListener {
    final DataLoader adapter;
    final String tag;

    AutoBuyClickListener(DataLoader adapter, String tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before the 300 interval has elapsed are dropped, so a quick double tap
        // cannot flip the state twice.
        if (CommonUtils.isIntervalElapsed(300)) {
            EReaderEvent.onEvent(view.getContext(), "batchBuyPopup_autoBuy_sel");
            view.setSelected(!view.isSelected());
            PandaCoinDialogBuilder.reportSelection(view, this.adapter, this.tag);
        }
    }
}
