package com.baidu.shucheng91.bookread.vipimage;

/**
 * Background loop that sends one tick to autoPlayHandler per delay for as long as owner.autoPlaying
 * stays true.
 */
class PageTurnTimer implements Runnable {
	final VipImage owner;

	PageTurnTimer(VipImage owner) {
		this.owner = owner;
	}

	public void run() {
		// The step delay depends on the current auto-play mode
		int delay;
		// The delay is fixed once per run; in mode 1 a height of 1000 gives 40 + 500/25 = 60 ms.
		if ((VipImage.pageTurnStyle == 2) || (VipImage.pageTurnStyle == 3))
			delay = VipImage.rollSpeedDelay;
		else if (VipImage.pageTurnStyle == 1)
			delay = 40 + (VipImage.rollSpeedDelay - 500) / 25;
		else
			delay = 40 + VipImage.rollSpeedDelay;
		while (true) {
			// Clearing autoPlaying is the only way this loop ends.
			if (!owner.autoPlaying)
				return;
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (owner.autoPlayHandler != null)
				owner.autoPlayHandler.sendEmptyMessage(0);
		}
	}
}
