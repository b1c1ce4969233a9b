/*
 * Supports the file browser with static helpers that choose and cache a sort comparator, collect
 * matching files from a set of roots plus the storage root, split and sort a directory's entries,
 * and turn File lists into FileItem rows with icons. The comparator cache, sortCache keyed by
 * sortType, is static, so both comparator factories and every caller share a single instance while
 * the requested type stays the same. populateItems and populateBooks also report which entry
 * matches the file being read, returning its name as a title. An instance holds the activity used
 * to open books.
 */
package com.baidu.shucheng91.browser.filter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.filebrowser.FileNameFilter;
import com.baidu.shucheng.ui.filebrowser.ScrollCallback;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.sort.FileLengthComparator;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.baidu.shucheng91.browser.sort.FileSizeComparator;
import com.baidu.shucheng91.browser.sort.FileTypeComparator;
import com.baidu.shucheng91.browser.sort.ModifiedTimeComparator;
import com.baidu.shucheng91.browser.sort.ReadTimeComparator;
import com.baidu.shucheng91.browser.sort.ResettableComparator;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import cn.sdk.core.util.DeviceInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileBrowserHelper {

	/**
	 * The platform separator followed by a string resource; isBrowsableDir hides any directory
	 * whose root-stripped path starts with it.
	 */
	private static final String dataSubdir = File.separator
			+ ApplicationInit.appContext.getString(R.string.jh);

	/**
	 * Last comparator built by either factory. It is returned again only while sortType still
	 * matches.
	 */
	private static ResettableComparator<Object> sortCache = null;
	/**
	 * Starts at SORTTYPE_SIZE_DESC with a null cache, so the first call always builds a
	 * comparator.
	 */
	private static int sortType = FileBrowserHelper.SORTTYPE_SIZE_DESC;

	private Activity activity;
	/**
	 * One ExtensionFileFilter per entry of the book-extension array, built in the constructor.
	 */
	private FileFilter[] filters;

	public static final int SORTTYPE_A_Z = 0;
	public static final int SORTTYPE_SIZE_DESC = 1;
	public static final int SORTTYPE_TIME_DESC = 2;
	public static final int SORTTYPE_MODIFIEDTIME_DESC = 3;
	public static final int SORTTYPE_LENGTH = 4;
	// 文件类型排序
	public static final int SORTTYPE_FILE_TYPE = 5;

	private ReadingRecordDatabase recordDatabase;

	private FileBrowserHelper(Activity activity) {
		this.activity = activity;
		recordDatabase = new ReadingRecordDatabase();
		String[] filterExtensions = activity.getResources().getStringArray(
				R.array.a_);
		int length = filterExtensions.length;
		filters = new FileFilter[length];
		for (int i = 0; i < length; i++) {
			filters[i] = new ExtensionFileFilter(filterExtensions[i]);
		}
	}

	public static FileBrowserHelper create(Activity activity) {
		return new FileBrowserHelper(activity);
	}

	/**
	 * Outside the app directory, every type except SORTTYPE_MODIFIEDTIME_DESC is forced to
	 * SORTTYPE_A_Z. For example, sortType 1 for a folder elsewhere yields the pinyin name
	 * comparator. SORTTYPE_FILE_TYPE has no case here and also falls to the name comparator.
	 */
	public static ResettableComparator<Object> getComparator(String path,
			int sortType) {
		if (!path.startsWith(StoragePaths.getOrCreateAppDir())
				&& sortType != SORTTYPE_MODIFIEDTIME_DESC) {
			sortType = SORTTYPE_A_Z;
		}
		// Reuse depends only on the type, so a cached FileSizeComparator keeps the path it was
		// built with even when a later call passes a different path.
		ResettableComparator<Object> comparator = FileBrowserHelper.sortType == sortType
				&& FileBrowserHelper.sortCache != null ? FileBrowserHelper.sortCache
				: null;
		if (comparator == null) {
			switch (sortType) {
			case SORTTYPE_SIZE_DESC: {
				comparator = FileBrowserHelper.sortCache = new FileSizeComparator(
						path);
				break;
			}
			case SORTTYPE_TIME_DESC: {
				comparator = FileBrowserHelper.sortCache = new ReadTimeComparator();
				break;
			}
			case SORTTYPE_MODIFIEDTIME_DESC: {
				comparator = FileBrowserHelper.sortCache = new ModifiedTimeComparator();
				break;
			}
			case SORTTYPE_LENGTH: {
				comparator = FileBrowserHelper.sortCache = new FileLengthComparator();
				break;
			}
			case SORTTYPE_A_Z:
			default:
				comparator = FileBrowserHelper.sortCache = new FileNamePinyinComparator();
				break;
			}
			// Recording the effective type, after any forcing to A_Z, is what lets the next call
			// with that type hit the cache.
			FileBrowserHelper.sortType = sortType;
		}
		return comparator;
	}

	/**
	 * Works like getComparator but without the app-directory restriction, and it maps
	 * SORTTYPE_FILE_TYPE to FileTypeComparator. The two factories share the cache, so a comparator
	 * built by one can be returned by the other for the same type.
	 */
	public static ResettableComparator<Object> getComparatorWithFileType(
			String path, int sortType) {
		ResettableComparator<Object> comparator = FileBrowserHelper.sortType == sortType
				&& FileBrowserHelper.sortCache != null ? FileBrowserHelper.sortCache
				: null;
		if (comparator == null) {
			switch (sortType) {
			case SORTTYPE_SIZE_DESC: {
				comparator = FileBrowserHelper.sortCache = new FileSizeComparator(
						path);
				break;
			}
			case SORTTYPE_TIME_DESC: {
				comparator = FileBrowserHelper.sortCache = new ReadTimeComparator();
				break;
			}
			case SORTTYPE_MODIFIEDTIME_DESC: {
				comparator = FileBrowserHelper.sortCache = new ModifiedTimeComparator();
				break;
			}
			case SORTTYPE_LENGTH: {
				comparator = FileBrowserHelper.sortCache = new FileLengthComparator();
				break;
			}
			case SORTTYPE_FILE_TYPE:
				comparator = FileBrowserHelper.sortCache = new FileTypeComparator();
				break;
			case SORTTYPE_A_Z:
			default:
				comparator = FileBrowserHelper.sortCache = new FileNamePinyinComparator();
				break;
			}
			FileBrowserHelper.sortType = sortType;
		}
		return comparator;
	}

	/**
	 * Walks each existing root recursively through FileUtils.collectFiles, then lists the storage
	 * root without recursion and appends only plain files not already collected. A null or empty
	 * roots array returns an empty array without touching the storage root.
	 */
	public static File[] collectFilesWithRoot(File[] files,
			String[] filterExtensions, FileFilter fileNameFilter,
			boolean lookUpwards, ScrollCallback callback) {
		if (files == null || files.length <= 0) {
			return new File[0];
		}
		List<File> results = new ArrayList<File>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].exists()) {
				// Forcing directory display lets the walk descend into subfolders. The change is
				// made on the caller's filter and stays set after this method returns.
				if (fileNameFilter instanceof FileNameFilter) {
					((FileNameFilter) fileNameFilter).setShowDirectories(true);
				} else if (fileNameFilter instanceof KeywordFileFilter) {
					((KeywordFileFilter) fileNameFilter).setShowDirectories(true);
				}
				FileUtils.collectFiles(files[i], fileNameFilter, results, true,
						0, false, callback);
			}
		}
		String rootPath = StoragePaths.findExistingFilePath("/");
		if (!TextUtils.isEmpty(rootPath)) {
			// Drops the last character of the found path, for example "/sdcard/" becomes
			// "/sdcard", before it is listed.
			rootPath = rootPath.substring(0, rootPath.length() - 1);
			if (fileNameFilter instanceof FileNameFilter) {
				((FileNameFilter) fileNameFilter).setShowDirectories(true);
			} else if (fileNameFilter instanceof KeywordFileFilter) {
				((KeywordFileFilter) fileNameFilter).setShowDirectories(true);
			}
			File[] rootFiles = FileUtils.listFilesWithOptions(new File(
					rootPath), fileNameFilter, true, false, null);
			if (rootFiles != null) {
				for (File file : rootFiles) {
					// The contains check scans the list linearly to skip files the recursive walk
					// already found. Directories at the root are never added.
					if (file.isFile() && !results.contains(file)) {
						results.add(file);
						if (callback != null) {
							// Reports the running count, with the progress fraction fixed at 0.0F
							// for root files.
							callback.onFilesFound(results.size(), 0.0F);
						}
					}
				}
			}
		}
		File[] arrFiles = new File[results.size()];
		results.toArray(arrFiles);
		return arrFiles == null ? new File[0] : arrFiles;
	}

	/**
	 * Lists, under each of the roots, the files the filter accepts (into subfolders when
	 * recursive), reporting progress to the callback: the walk of collectFilesWithRoot.
	 */
	public File[] searchFiles(File[] roots, String[] names, FileFilter filter,
			boolean recursive, ScrollCallback callback) {
		return collectFilesWithRoot(roots, names, filter, recursive, callback);
	}

	/** True for the app's folder in its private data storage. */
	public static boolean isPrivateFolder(File dir) {
		return dir != null && dir.getAbsolutePath().toLowerCase(Locale.getDefault())
				.startsWith(StoragePaths.getDataAppDirPath().toLowerCase(Locale.getDefault()));
	}

	/** True for a name with one of the book extensions the app opens. */
	public static boolean isSupportedFileName(String name) {
		return endsWithAnyOf(name, R.array.a_);
	}

	public void release() {
		FileUtils.stopScan();
	}

	public void openFile(File file) {
		BookOpener.openBookPath(activity, file.getAbsolutePath());
	}

	/**
	 * Loads the string array for ref on every call and lowercases both sides with Locale.ROOT. For
	 * example, if the array held ".txt", then "Book.TXT" would match. A null filename gives false.
	 */
	public static boolean endsWithAnyOf(String filename, int ref) {
		if (filename != null) {
			String[] extensions = ApplicationInit.appContext.getResources()
					.getStringArray(ref);
			for (String extension : extensions) {
				if (filename.toLowerCase(Locale.ROOT).endsWith(
						extension.toLowerCase(Locale.ROOT))) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * The filename must be non-null here and in isEpub and isChm, or the call throws
	 * NullPointerException.
	 */
	public static boolean isArchive(String filename) {
		return filename.toLowerCase(Locale.getDefault()).endsWith(".zip")
				|| filename.toLowerCase(Locale.getDefault()).endsWith(".rar");
	}

	public static boolean isEpub(String filename) {

		return filename.toLowerCase(Locale.getDefault()).endsWith(".epub");
	}

	public static boolean isChm(String filename) {

		return filename.toLowerCase(Locale.getDefault()).endsWith(".chm");
	}

	/**
	 * Returns the first index whose item name equals filename case-insensitively. It returns -1
	 * for a null filename, a null or empty list, or no match.
	 */
	public static int indexOfName(ArrayList<FileItem> files, String filename) {
		if (files != null && files.size() > 0) {
			int n = files.size();
			for (int i = 0; i < n; i++) {
				if (filename != null
						&& filename
								.toLowerCase(Locale.getDefault())
								.equals(files.get(i).getName()
										.toLowerCase(Locale.getDefault())))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a row only for files that getIconForFile recognises, so directories and unknown types
	 * get no row. The title is still set for a matching file without a row. When clearFiles is
	 * true, files is emptied on every path out, including the early return.
	 */
	public static String populateItems(ArrayList<File> files,
			ArrayList<FileItem> fileItems, File currentlyRead,
			boolean clearFiles) {
		String title = null, lowerCaseCurPath = null;
		if (files == null || files.isEmpty() || fileItems == null) {
			if (clearFiles && files != null)
				files.clear();
			return title;
		}
		// A currentlyRead that does not exist leaves the lowercase path null, so no title can
		// match.
		if (currentlyRead != null && currentlyRead.exists()) {
			lowerCaseCurPath = currentlyRead.getAbsolutePath().toLowerCase(
					Locale.getDefault());
		}
		for (File file : files) {
			Drawable iconForFile = FileBrowserHelper.getIconForFile(file);
			String fileName = file.getName();
			String absolutePath = file.getAbsolutePath();
			if (iconForFile != null) {
				FileItem item = new FileItem(iconForFile, fileName,
						absolutePath);
				fileItems.add(item);
			}
			if (!TextUtils.isEmpty(lowerCaseCurPath)
					&& lowerCaseCurPath.equals(file.getAbsolutePath()
							.toLowerCase(Locale.getDefault()))) {
				title = fileName;
			}
		}
		if (clearFiles && files != null)
			files.clear();
		return title;
	}

	/**
	 * Loaded lazily on the first populateBooks call and then kept for the life of the class.
	 */
	private static String[] excludedPaths = null;
	
	/**
	 * Keeps only browsable directories, all shown with the same folder icon. It skips those under
	 * the app directory whose path contains an excluded entry. Unlike populateItems, a title is
	 * returned only for a directory that actually got a row.
	 */
	public static String populateBooks(ArrayList<File> files,
			ArrayList<FileItem> fileItems, File currentlyRead,
			boolean clearFiles) {
		if (excludedPaths == null) {
			excludedPaths = ApplicationInit.appContext.getResources().getStringArray(R.array.ag);
		}
		String title = null, lowerCaseCurPath = null;
		if (files == null || files.isEmpty() || fileItems == null) {
			if (clearFiles && files != null)
				files.clear();
			return title;
		}
		if (currentlyRead != null && currentlyRead.exists()) {
			lowerCaseCurPath = currentlyRead.getAbsolutePath().toLowerCase(
					Locale.getDefault());
		}
		Drawable iconForFile = ApplicationInit.appContext.getResources()
				.getDrawable(R.drawable.pa);
		String appDir = DeviceInfo.getAppDir(ApplicationInit.appContext);
        PLOOP: for (File file : files) {
            if (FileBrowserHelper.isBrowsableDir(file)) {
                String fileName = file.getName();
                String absolutePath = file.getAbsolutePath();
                if (absolutePath.contains(appDir)) {
                    for (String path : excludedPaths) {
                        if (file.getAbsolutePath().contains(path)) {
                            // The labelled continue skips the whole outer iteration from inside
                            // the exclusion loop, so no row and no title are produced for that
                            // directory.
                            continue PLOOP;
                        }
                    }
                }
                fileItems.add(new FileItem(iconForFile, fileName, absolutePath));
                if (!TextUtils.isEmpty(lowerCaseCurPath) && lowerCaseCurPath.toLowerCase(Locale.getDefault()).equals(file.getAbsolutePath().toLowerCase(Locale.getDefault()))) {
                    title = fileName;
                }
            }
        }

		if (clearFiles && files != null)
			files.clear();
		return title;
	}

	/**
	 * Appends directories to alterResults, always sorted by pinyin name, and plain files to
	 * results, sorted by the comparator for sortType. Neither list is cleared first, so earlier
	 * contents are sorted along with the new entries.
	 */
	public static void sortFiles(File currentDir, File[] files,
			ArrayList<File> results, ArrayList<File> alterResults,
			int sortType) {
		if (files == null || files.length <= 0 || results == null
				|| alterResults == null) {
			return;
		}
		ResettableComparator<Object> comparator = null;
		for (File file : files) {
			if (file.isDirectory()) {
				alterResults.add(file);
			} else if (file.isFile()) {
				results.add(file);
			}
		}
		try {
			comparator = FileBrowserHelper.getComparatorWithFileType(
					currentDir.getAbsolutePath(), sortType);
			Collections.sort(alterResults, new FileNamePinyinComparator());
			Collections.sort(results, comparator);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The comparator is the shared cached instance, so reset is called on it after every
			// sort, whether the sort succeeded or not.
			comparator.reset();
		}
	}

	/**
	 * A folder-site preference of 1 puts dest before src, and any other value puts src first. Null
	 * or empty lists are skipped, and a null items list adds nothing.
	 */
	public static void mergeLists(ArrayList<FileItem> items,
			ArrayList<FileItem> dest, ArrayList<FileItem> src) {
		if (items != null) {
			if (SettingPrefs.getFolderSite() == 1) {
				if (dest != null && !dest.isEmpty()) {
					items.addAll(dest);
				}
				if (src != null && !src.isEmpty()) {
					items.addAll(src);
				}
			} else {
				if (src != null && !src.isEmpty()) {
					items.addAll(src);
				}
				if (dest != null && !dest.isEmpty()) {
					items.addAll(dest);
				}
			}
		}
	}

	/**
	 * Handles only existing plain files and tests the extension groups in a fixed order where the
	 * first match wins, so a name matching several groups gets the earlier icon. It returns null
	 * when nothing matches, which is how populateItems drops a file.
	 */
	public static Drawable getIconForFile(File file) {
		Drawable iconForFile = null;
		if (file != null && file.exists() && file.isFile()) {
			String filename = file.getName();
			Resources resources = ApplicationInit.appContext.getResources();

			if (FileBrowserHelper.endsWithAnyOf(filename, R.array.r)) {
				iconForFile = resources.getDrawable(R.drawable.u_);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.j)) {
				iconForFile = resources.getDrawable(R.drawable.pe);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.n)) {
				iconForFile = resources.getDrawable(R.drawable.rd);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.g)) {
				iconForFile = resources.getDrawable(R.drawable.lu);
			} else if (filename.toLowerCase(Locale.ROOT).endsWith(
					".zip")) {
				iconForFile = resources.getDrawable(R.drawable.a0h);
			} else if (filename.toLowerCase(Locale.getDefault()).endsWith(
					".rar")) {
				iconForFile = resources.getDrawable(R.drawable.ue);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.u)) {
				iconForFile = resources.getDrawable(R.drawable.xe);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.p)) {
				iconForFile = resources.getDrawable(R.drawable.t7);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.o)) {
				iconForFile = resources.getDrawable(R.drawable.t5);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.h)) {
				iconForFile = resources.getDrawable(R.drawable.nq);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.i)) {
				iconForFile = resources.getDrawable(R.drawable.nr);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.k)) {
				iconForFile = resources.getDrawable(R.drawable.qe);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.l)) {
				iconForFile = resources.getDrawable(R.drawable.qf);
			} else if (FileBrowserHelper.isChm(filename)) {
				iconForFile = resources.getDrawable(R.drawable.od);
			} else if (FileBrowserHelper.isEpub(filename)) {
				iconForFile = resources.getDrawable(R.drawable.p7);
			} else if (FileBrowserHelper.endsWithAnyOf(filename, R.array.v)) {
				iconForFile = resources.getDrawable(R.drawable.y8);
			} else if (filename.toLowerCase(Locale.getDefault()).endsWith(
					".ndl")) {
				iconForFile = resources.getDrawable(R.drawable.t6);
			} else if (filename.toLowerCase(Locale.getDefault()).endsWith(
					".pdf")) {
				iconForFile = resources.getDrawable(R.drawable.tp);
			}
		}
		return iconForFile;
	}

	/**
	 * Strips the storage root from the path, then rejects the temp, tmp, data-subfolder and
	 * SettingScheme paths. For example, "/tmp" and "/tmp/a" are rejected but "/tmpdir" is kept,
	 * while the "/temp" prefix also rejects "/temporary". Only the exact "/tmp" test ignores case.
	 */
	public static boolean isBrowsableDir(File dir) {
		if (dir == null || !(dir.exists() && dir.isDirectory())) {
			return false;
		}
		String simpleInfo = StoragePaths.stripStorageRoot(dir
				.getAbsolutePath());
		if (simpleInfo.startsWith("/temp")
				|| simpleInfo.startsWith(dataSubdir)
				|| simpleInfo.equalsIgnoreCase("/tmp")
				|| simpleInfo.startsWith("/tmp/")
				|| simpleInfo.startsWith("/SettingScheme")) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true only for a directory whose absolute path is a prefix of the separator, which in
	 * practice means "/", or which equals dataRoot plus the app data directory, ignoring case.
	 */
	public static boolean isNonRootDir(File dir) {
		if (dir != null) {
			boolean isRoot = File.separator.startsWith(dir.getAbsolutePath());
			isRoot = isRoot
					|| (StoragePaths.dataRoot + StoragePaths.getAppDataDir())
							.equalsIgnoreCase(dir.getAbsolutePath());
			return dir.isDirectory() && isRoot;
		}
		return false;
	}

	/**
	 * Counts dir itself as depth + 1 and returns the deepest level found below it. For example,
	 * maxDepth(d, 0), where d holds one subfolder c that has no subfolders, gives myDepth 1 for d
	 * and 2 for c, so it returns 2. A directory that cannot be listed counts as a leaf.
	 */
	public static int maxDepth(File dir, int depth) {
		int depthSub = 0, myDepth = depth + 1;
		File[] listFiles = dir.listFiles();
		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {
				File fsub = listFiles[i];
				if (fsub.isDirectory()) {
					int dsub = FileBrowserHelper.maxDepth(fsub, myDepth);
					if (dsub > depthSub) {
						depthSub = dsub;
					}
				}
			}
		}
		return myDepth > depthSub ? myDepth : depthSub;
	}

}
