/*
 * Pauses the player when a call rings, goes off-hook or is dialled out, and resumes it when the
 * phone returns to idle. callActive makes the pause and the resume each happen once per call, and
 * idle resumes only if this receiver did the pausing.
 */
package com.melritix.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 本地播放，需要接电话时先暂停播放，恢复通话后再开始播放
 */
class PhoneStateReceiver extends BroadcastReceiver {
	
	final BaseTtsPlayer player;
	
	/**
	 * 通话未结束的情况下，可能会纳入其他通话状态的等待，
	 * 此时，挂断电话时，会有CALL_STATE_IDLE状态产生，恢复播放
	 */
	private boolean callActive = false;
	
	PhoneStateReceiver(BaseTtsPlayer player) {
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The call state is read from TelephonyManager, not from the intent extras.
				switch (tm.getCallState()) {
					case TelephonyManager.CALL_STATE_OFFHOOK:
						suspendForCall();
						break;
					case TelephonyManager.CALL_STATE_IDLE: 
						// If this receiver did not pause the player, an idle state leaves it
						// alone, so playback paused elsewhere is not resumed.
						if (callActive) {
							player.onResumed();
							callActive = false;
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						suspendForCall();
						break;
				}
			}
			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				String extra = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				// Only an outgoing call with a non-empty number pauses playback.
				if (!TextUtils.isEmpty(extra)) {
					suspendForCall();
				}
			}
		}
	}
	
	private void suspendForCall() {
		// Ringing followed by off-hook pauses only once.
		if (!callActive) {
			player.onPaused();
			callActive = true;
		}
	}
	
}
