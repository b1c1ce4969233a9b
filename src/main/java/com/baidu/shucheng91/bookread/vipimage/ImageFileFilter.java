/*
 * Accepts files whose name ends in .gif, .bmp, .jpg or .png, ignoring case under the default
 * locale, so "A.JPG" passes and "a.jpeg" does not. Directories are judged by their name alone.
 */
package com.baidu.shucheng91.bookread.vipimage;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class ImageFileFilter implements FileFilter {
	final VipImage owner;

	ImageFileFilter(VipImage owner) {
		this.owner = owner;
	}

	public boolean accept(File file) {
		return (file.getName().toLowerCase(Locale.getDefault()).endsWith(".gif"))
				|| (file.getName().toLowerCase(Locale.getDefault())
						.endsWith(".bmp"))
				|| (file.getName().toLowerCase(Locale.getDefault())
						.endsWith(".jpg"))
				|| (file.getName().toLowerCase(Locale.getDefault())
						.endsWith(".png"));
	}
}
