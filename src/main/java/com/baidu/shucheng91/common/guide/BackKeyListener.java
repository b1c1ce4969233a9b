/*
 * Closes the guide of the stored type when the back or menu key reaches the view, and consumes
 * those keys.
 */
package com.baidu.shucheng91.common.guide;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

	final GuideType guideType;
	
	BackKeyListener(GuideType guideType) {
		super();
		this.guideType = guideType;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		// The key action isn't checked, so both down and up events trigger dismissal; other keys
		// return false and keep default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			WizardManager.dismissWizard(guideType);
			handled = true;
			break;
		}
		return handled;
	}
}
