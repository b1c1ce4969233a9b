package com.baidu.shucheng91.bookread.vipimage;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class ImageFileFilter implements FileFilter {
	final VipImage owner;

	ImageFileFilter(VipImage owner) {
		this.owner = owner;
	}

	/**
	 * Case-insensitive match on .gif, .bmp, .jpg and .png only, lowercased in the default locale.
	 * ".jpeg" is not accepted.
	 */
	public boolean accept(File paramFile) {
		return (paramFile.getName().toLowerCase(Locale.getDefault()).endsWith(".gif"))
				|| (paramFile.getName().toLowerCase(Locale.getDefault())
						.endsWith(".bmp"))
				|| (paramFile.getName().toLowerCase(Locale.getDefault())
						.endsWith(".jpg"))
				|| (paramFile.getName().toLowerCase(Locale.getDefault())
						.endsWith(".png"));
	}
}
