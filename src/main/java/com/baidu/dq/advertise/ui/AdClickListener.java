/*
 * Closes the owning AdBrowserView whenever the view it is attached to is clicked.
 */
package com.baidu.dq.advertise.ui;

import android.view.View;

class AdClickListener implements View.OnClickListener {
	final AdBrowserView owner;
	AdClickListener(AdBrowserView adBrowserView) {
		this.owner = adBrowserView;
	}
	
	@Override
	public void onClick(View v) {
		owner.close();
	}
}
