/*
 * Holds one entry of a file browser list: an icon, a display name, a filesystem path, plus
 * selection, order, chapter index and display flags that the adapters set. Size text comes in two
 * forms. getDisplaySize reads the disk and formats a byte count, or for a directory counts and
 * caches its children. sizeText holds a finished string that FileListAdapter and SizeLoadTask
 * store and reuse. The file flag is set only as a side effect of getNameWithoutExtension, so
 * isFile reports false until that method has run on an existing regular file.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.browser.filter.ExtensionDirectoryFilter;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.Locale;

public class FileItem {
	private Drawable icon = null;

	private String name = null;

	private String path;

	private int order = -1;

	private boolean selected = false;

	private boolean file = false;
	
	private boolean pathVisible;

	private int chapterIndex;
	
	/**
	 * -1 means the count has not been computed. countChildren fills it once and reuses it after
	 * that, so later changes in the directory are not reflected.
	 */
	private int childCount = -1;

	private String sizeText;

	public FileItem(final Drawable icon, final String name, final String path) {
		this.icon = icon;
		this.name = name;
		this.path = path;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	/**
	 * Cuts name at its last dot, but only when path names an existing regular file. For example,
	 * "a.b.txt" gives "a.b", while a directory named "x.d" keeps its full name. Any exception from
	 * the File calls also returns the full name.
	 */
	public String getNameWithoutExtension(){
		try{
			File f = new File(path);
			if(f.isFile()){
				file = true;
				int index = name.lastIndexOf('.');
				if(index != -1){
					return name.substring(0, index);
				}
			}
			
		}catch(Exception e){}
		
		return name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}
	
	/**
	 * Returns "" when context is null or the path does not exist. A directory gives its cached
	 * child count followed by the R.string.j3 text, and a file gives its length run through
	 * formatSize. Because this reads the disk, FileListAdapter calls it from SizeLoadTask on a
	 * worker thread.
	 */
	public String getDisplaySize(Context context) {
        File file = new File(path);
		if (context == null || !file.exists()) {
			return "";
		}
        if (file.isDirectory()) {
        	return countChildren(file) + context.getString(R.string.j3);
        } else {
        	return formatSize(file.length());
        }
	}
	
	/**
	 * Lengths under 1024*1024 are shown in KB with a floor of 0.01, so an empty file shows "0.01
	 * KB". For example, 1536 gives "1.50 KB" and 5242880 gives "5.00 MB". The decimal separator
	 * follows the default locale.
	 */
	public static String formatSize(float len) {
        if (len < 1024 * 1024) {
        	return String.format(Locale.getDefault(), "%.2f KB", Math.max(0.01f, len / 1024));
        } else if (len < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f MB", len / (1024 * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.2f GB", len / (1024 * 1024 * 1024));
        }
	}

	/**
	 * A name under "/sdcard/" is shown from below the storage root and the app folder there, after
	 * the R.string.fo label ("/sdcard/91PandaReader" was the 21 characters dropped).
	 */
	static String shortenSdcardPath(Context context, String name) {
		if (!name.contains("/sdcard/")) {
			return name;
		}
		// cut lands on the slash that ends "/sdcard", so the kept tail starts with "/". If the app
		// directory name follows at that point, it is skipped as well. For example,
		// "x/sdcard/Books/a" gives cut 8 and a tail of "/Books/a". name must not be null.
		int cut = name.indexOf("/sdcard/") + "/sdcard".length();
		if (name.startsWith(StoragePaths.getAppDirName(), cut)) {
			cut += StoragePaths.getAppDirName().length();
		}
		return context.getString(R.string.fo) + name.substring(cut);
	}

	public boolean isFile() {
		return file;
	}

	/**
	 * return whether the path is visible
	 */
	public boolean isPathVisible() {
		return pathVisible;
	}
	/**
	 * set whether the path is visible
	 * @param visible
	 */
	public void setPathVisible(boolean visible) {
		this.pathVisible = visible;
	}
	
	/**
	 * Only entries accepted by ExtensionDirectoryFilter are counted. A null from listFiles, as for
	 * an unreadable directory, is counted as 0.
	 */
	private int countChildren(File file) {
		if (childCount != -1) {
			return childCount;
		}
		File[] files = file.listFiles(new ExtensionDirectoryFilter());
		if (files == null) {
			childCount = 0;
		} else {
			childCount = files.length;
		}
		return childCount;
	}
	
	public String getSizeText() {
		return sizeText;
	}
	
	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}
}
