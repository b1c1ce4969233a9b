/*
 * Handles the sale button on the chapter confirm dialog: it closes the dialog, turns the purchase
 * hint off, halts the flow and passes the click on to the chapter menu.
 */
package com.baidu.shucheng91.payment;

import android.view.View;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.CommonUtils;

class ChapterDialogClickListener implements android.view.View.OnClickListener {
	final PaymentFlowHandler flow;
	
	ChapterDialogClickListener(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void onClick(View view) {
		if(flow.dialog!=null){
			flow.dialog.dismiss();
		}
		// Both flags are set to true here, while showChapterDialog sets the temporary one to
		// false.
		CommonUtils.setPurchaseNoHintTmp(true);
		CommonUtils.setPurchaseNoHint(true);
		flow.skipToStep(PaymentFlowHandler.TOKEN_HALT);
		if (flow.chapterMenuUser != null) {
			flow.chapterMenuUser.onSaleClick(view, flow.clickInfo);
		}
		if (flow.activity != null && flow.activity instanceof TextViewerActivity) {
			((TextViewerActivity) flow.activity).setPaymentDialogShowing(false);
		}
	}
}
