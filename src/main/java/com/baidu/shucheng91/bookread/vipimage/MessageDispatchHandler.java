/*
 * Shows or hides the chapter prompts by message code: 1 and -1 show and hide the next-chapter
 * prompt, and 5 and -5 do the same for the previous one; other codes are ignored.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

class MessageDispatchHandler extends Handler {
	final VipImage owner;

	MessageDispatchHandler(VipImage owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			owner.hideNextChapterPrompt();
			break;
		case -5:
			owner.hidePrevChapterPrompt();
			break;
		case 1:
			owner.showNextChapterPrompt();
			break;
		case 5:
			owner.showPrevChapterPrompt();
			break;
		}
	}
}
