/*
 * Receives media-button broadcasts and passes each key release to the shared KeyEventDispatcher.
 * Other actions, intents without a key event, and key-down events are ignored.
 */
package com.baidu.shucheng91.bookread.text.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.nd.android.pandareaderlib.util.Logger;

public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.e("receive broadcast");
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = (KeyEvent) intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event != null) {
				// Only ACTION_UP is forwarded, so one press-and-release gives one dispatch instead
				// of two.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					int keyCode = event.getKeyCode();
					KeyEventDispatcher.getInstance().dispatchKeyEvent(keyCode, event);
				}
			}
		}
	}

}
