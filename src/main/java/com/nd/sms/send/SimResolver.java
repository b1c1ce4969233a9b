package com.nd.sms.send;

import android.content.Context;

/**
 * Adds nothing to BaseSmsSender. Context and slice go straight to the parent.
 */
public class SimResolver extends BaseSmsSender{
	
	public SimResolver(Context context, String slice) {
		super(context, slice);
	
	}

}
