package com.baidu.shucheng91.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

class AutoPlayHandler extends Handler {
	final VipImage owner;

	AutoPlayHandler(VipImage owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		// Ticks that arrive after autoPlaying is cleared are ignored; modes 0 and 1 scroll by 2,
		// the others by a full view height.
		if (owner.autoPlaying)
			if ((VipImage.pageTurnStyle == 0) || (VipImage.pageTurnStyle == 1))
				owner.imageView.scrollBy(2);
			else
				owner.imageView.scrollBy(owner.viewHeight);
	}
}
