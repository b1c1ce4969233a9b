/*
 * Receives the outcome of a buy-info lookup, posted through the caller's DataLoader.
 */
package com.baidu.shucheng91.bookread.epub;

import com.baidu.netprotocol.EpubBuyInfoBean;

public interface EpubBuyCallback {

	public void onResult(boolean ret, EpubBuyInfoBean epubBuyInfoBean);
	
	public void onFailure();
}
