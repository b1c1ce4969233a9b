/*
 * Lets a CHM entry through only when CommonUtils finds its path supported under either of two
 * format arrays from resources.
 */
package com.baidu.shucheng91.bookread.chm.index;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chm.ChmEntryFilter;

final class ChmSkipFilter extends ChmEntryFilter {

	@Override
	public boolean accept(String path) {
		return CommonUtils.isSupportedFormat(path, R.array.l)
			|| CommonUtils.isSupportedFormat(path, R.array.m);
	}

}
