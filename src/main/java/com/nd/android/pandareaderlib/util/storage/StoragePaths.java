/*
 * Chooses where the app keeps files among three roots: primary external storage, an optional
 * secondary volume found at run time, and the app folder under the data directory.
 * probeStorageFile rebuilds the secondary root, checks which copies of a relative path exist and
 * which root has room, then returns a StoragePathInfo. The path resolvers and getPathForSize build
 * on it, falling back to getOrCreateAppDir for new files. All state is static: folder and package
 * names, the secondary root, and lower-case root copies cached by initRoots. initContext should
 * run first so that findLargestSdVolume has a context.
 */
package com.nd.android.pandareaderlib.util.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

//CHECKSTYLE:OFF
public class StoragePaths {
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Cleared and rebuilt by each detectStorageRoots call; null when no other writable volume is
	 * found.
	 */
	public static String secondaryStorageRoot = null;
	public static final String dataRoot = Environment.getDataDirectory().getAbsolutePath();
	/**
	 * Kept starting with a separator by setAppDirName and appended directly to a root, e.g.
	 * externalStorageRoot + "/91PandaReader".
	 */
	private static String appDirName = "/91PandaReader";
	private static String appPackageName = "com.nd.android.pandareader";
	/**
	 * Lazily built from appDirName; setAppDirName clears both so they are rebuilt.
	 */
	private static String appDataDir = null;
	private static String relativeAppDir = null;
	private static Context appContext;
	/**
	 * Filled once by initRoots and not rebuilt afterwards, except appDirLower, which setAppDirName
	 * clears.
	 */
	private static String externalRootLower = null;
	private static String secondaryRootLower = null;
	private static String dataRootLower = null;
	private static String appDirLower = null;

	public static void initContext(Context context) {
		if (context != null) {
			// Stores the application context rather than the one passed in, so a static field
			// never holds a short-lived context; null is ignored.
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * 获得最佳存储路径
	 */
	public static String getBestStorageRoot() {
		// Prefers the primary root when it is mounted and writable, then the secondary root. When
		// neither qualifies it still returns the primary root, never the data directory.
		if (isExternalMounted() && isWritableDir(externalStorageRoot)) {
			return externalStorageRoot;
		} else if (!TextUtils.isEmpty(secondaryStorageRoot) && isWritableDir(secondaryStorageRoot)) {
			return secondaryStorageRoot;
		} else {
			return externalStorageRoot;
		}
	}

	public static String getAppDataDir() {
		if (TextUtils.isEmpty(appDataDir)) {
			// With the default names this gives "/data/com.nd.android.pandareader/91PandaReader",
			// which callers then prefix with dataRoot.
			appDataDir = "/data/" + getAppPackageName() + getAppDirName();
		}
		return appDataDir;
	}

	/**
	 * # 取得以相对存储路径
	 */
	public static String getRelativeAppDir() {
		if (TextUtils.isEmpty(relativeAppDir)) {
			String name = getAppDirName();
			// Drops the single leading separator, so "/91PandaReader" becomes "91PandaReader";
			// stripStorageRoot and initRoots use it to spot the app folder inside a path.
			if (name.startsWith(File.separator)) {
				relativeAppDir = name.substring(1);
			} else {
				relativeAppDir = name;
			}
		}
		return relativeAppDir;
	}

	public static String getAppDirName() {
		return appDirName;
	}

	public static void setAppDirName(String name) {
		// Normalises to one leading separator, so "books" becomes "/books". A null or empty name
		// keeps the current one.
		if (!TextUtils.isEmpty(name) && name.startsWith(File.separator)) {
			appDirName = name;
		} else if (!TextUtils.isEmpty(name)) {
			appDirName = File.separator + name;
		}
		// names derived from the old one (LoadTask may have asked for them first) are made again
		appDataDir = relativeAppDir = appDirLower = null;
	}

	public static String getAppPackageName() {
		return appPackageName;
	}

	public static void setAppPackageName(String name) {
		// appDataDir is not cleared here, so the package name must be set before getAppDataDir
		// first builds it.
		if (!TextUtils.isEmpty(name)) {
			appPackageName = name;
		}
	}

	/**
	 * 根据相对路径查找能存储该文件的路径
	 * 
	 * @param path
	 *            相对路径,形如 novels/1234-1234.info
	 * @return 能存储该文件的路径
	 */
	public static synchronized StoragePathInfo probeStorageFile(String path, long size) {
		// Every probe refreshes the secondary root, which costs several directory checks and
		// possibly a volume lookup.
		detectStorageRoots();
		// The same relative path is placed under each root, adding a slash if missing:
		// "novels/a.info" becomes root + "/91PandaReader/novels/a.info".
		String exPath = externalStorageRoot + getAppDirName() + (path.startsWith("/") ? path : "/" + path);
		String sdPath =
				secondaryStorageRoot + getAppDirName() + (path.startsWith("/") ? path : "/" + path);
		String datPath = dataRoot + getAppDataDir() + (path.startsWith("/") ? path : "/" + path);
		File exF = new File(exPath);
		File sdF = new File(sdPath);
		File datF = new File(datPath);
		boolean ex = exF.exists();
		boolean sd = sdF.exists();
		boolean data = datF.exists();

		boolean exSpCheck = false;
		try {
			// Room counts as enough when free bytes plus the length of an existing copy (0 if
			// absent) exceed size, because that copy would be overwritten. E.g. 100 free + 50
			// existing > 120 passes. The test is strict, so 0 free with no copy fails even for
			// size 0.
			exSpCheck = getExternalAvailableBytes() + exF.length() > size;
		} catch (Exception e) {
			Logger.error(e);
		}
		// Preference order is external, secondary, then data storage, and the data branch does not
		// check writability. A null path with spaceAvailable false means no root has room. The
		// secondary branch reports the secondary copy in place of the external one.
		if (exSpCheck && canWriteExternalAppDir()) {
			return new StoragePathInfo(exPath, ex ? exPath : null, data ? datPath : null, ex, data, true);
		} else if (!TextUtils.isEmpty(secondaryStorageRoot)
				&& getSecondaryAvailableBytes() + sdF.length() > size && canWriteSecondaryAppDir()) {
			return new StoragePathInfo(sdPath, sd ? sdPath : null, data ? datPath : null, sd, data, true);
		} else if (getDataAvailableBytes() + datF.length() > size) {
			return new StoragePathInfo(datPath, ex ? exPath : null, data ? datPath : null, ex, data, true);
		} else {
			return new StoragePathInfo(null, ex ? exPath : null, data ? datPath : null, ex, data, false);
		}

	}


    public static long getTotalBytes(String path) {
        StatFs stat = new StatFs(path);
        long blockCount = stat.getBlockCount();
        // blockCount is a long, so the product does not overflow int on volumes over 2 GB.
        return blockCount * stat.getBlockSize();
    }

	/**
	 * Gets the volume list through StorageStateReceiver, reusing its cache, and returns the volume
	 * with the most total bytes; ties keep the first. Gives null before Gingerbread, when the
	 * lookup fails, or when every volume reports 0 bytes.
	 */
	public static String findLargestSdVolume() {
		String result = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				Object object = StorageStateReceiver.loadVolumePaths(appContext, false);
				if (object != null && object instanceof String[]) {
					String[] paths = (String[]) object;
					String largest = null;
					long size = 0;
					for (String path : paths) {
						if (!TextUtils.isEmpty(path)) {
							long totalBytes = getTotalBytes(path);
							if (totalBytes > size) {
								largest = path;
								size = totalBytes;
							}
						}
					}
					
					if (TextUtils.isEmpty(largest) || size == 0) {
						largest = null;
					}
					result = largest;
				}
			}
		} catch (NoSuchMethodException e) {
			Logger.warn("$$$ No Such Method.");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * # 这个就近原则去取或建文件夹
	 */
	public synchronized static String getOrCreateAppDir() {
		String retPath = null;
		if (isExternalMounted() && isWritableDir(externalStorageRoot)) {
			File appDir = new File(externalStorageRoot + getAppDirName());
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			retPath = externalStorageRoot + getAppDirName();
		} else if (!TextUtils.isEmpty(secondaryStorageRoot)
				&& isWritableDir(secondaryStorageRoot)) {
			File appDir = new File(secondaryStorageRoot + getAppDirName());
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			retPath = secondaryStorageRoot + getAppDirName();
		} else {
			File appDir = new File(dataRoot + getAppDataDir());
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			retPath = dataRoot + getAppDataDir();
		}
		return retPath;
	}

	/** The folder the shelf's book files are kept in: the app's folder on the chosen storage. */
	public static String getBookRootDir() {
		return getAppDirPath();
	}

	public static String getAppDirPath() {
		// Same choice as getBestStorageRoot with the app folder appended, so it never points into
		// the data directory.
		if (isExternalMounted() && isWritableDir(externalStorageRoot)) {
			return externalStorageRoot + getAppDirName();
		} else if (!TextUtils.isEmpty(secondaryStorageRoot)
				&& isWritableDir(secondaryStorageRoot)) {
			return secondaryStorageRoot + getAppDirName();
		} else {
			return externalStorageRoot + getAppDirName();
		}
	}

	public static String getDataAppDirPath() {
		return dataRoot + getAppDataDir();
	}

	/**
	 * Reduces an absolute path under a known root (or "/sdcard/") that contains the app folder to
	 * the part after that folder, matching case-insensitively. Other paths are returned unchanged,
	 * and null or empty gives "".
	 */
	public static synchronized String stripStorageRoot(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		String lowerPath = path.toLowerCase();
		String dir = getRelativeAppDir().toLowerCase();
		if ((lowerPath.startsWith(externalStorageRoot.toLowerCase() + "/")
				|| lowerPath.startsWith("/sdcard".toLowerCase() + "/")
				|| !TextUtils.isEmpty(secondaryStorageRoot)
				&& path.toLowerCase().startsWith(secondaryStorageRoot.toLowerCase() + "/")
				|| lowerPath.startsWith(dataRoot.toLowerCase() + "/")) && lowerPath.indexOf(dir + "/") >= 0) {
			// Indexes from the lower-case copy cut the original string, so the remainder keeps its
			// case. E.g. "/mnt/sdcard/91PandaReader/novels/a.info": the index of "/91pandareader"
			// is 11, plus length 14, gives 25, and the result is "/novels/a.info".
			path = path.subSequence(lowerPath.indexOf("/" + dir) + ("/" + getRelativeAppDir()).length(),
					path.length()).toString();
		}

		return path;
	}

	/**
	 * Any error, such as an unmounted root, gives 0, so the external branch fails its space test.
	 */
	private static long getExternalAvailableBytes() {
		long avail = 0;
		try {
			StatFs exStat = new StatFs(externalStorageRoot);
			Long blocks = new Long(exStat.getAvailableBlocks());
			avail = blocks.longValue() * exStat.getBlockSize();
		} catch (Exception e){
			
		}
		return avail;
	}

	private static long getSecondaryAvailableBytes() {
		try {
			if (!TextUtils.isEmpty(secondaryStorageRoot)) {
				StatFs sdStat = new StatFs(secondaryStorageRoot);
				Long blocks = new Long(sdStat.getAvailableBlocks());
				return blocks.longValue() * sdStat.getBlockSize();
			}
		} catch(Exception e){
			
		}
		return 0;
	}

	/**
	 * Unlike the other two, a StatFs error here propagates out of probeStorageFile.
	 */
	private static long getDataAvailableBytes() {
		StatFs datStat = new StatFs(dataRoot);
		Long blocks = new Long(datStat.getAvailableBlocks());
		return blocks.longValue() * datStat.getBlockSize();
	}

	/**
	 * 递归删除文件和文件夹
	 */
	public static synchronized void deleteRecursively(File file) {
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			file.delete();
		} else {
			for (File f : files) {
				deleteRecursively(f);
			}
			file.delete();
		}
	}

	/**
	 * A path already under a root and inside the app folder is returned as is. Otherwise it is
	 * probed as relative, taking the reported external copy, then the data copy. A rooted path
	 * with no copies is returned unchanged, and anything else gives null, which
	 * getWritableFilePath treats as a new file.
	 */
	public static synchronized String findExistingFilePath(String path) {
		if (path == null || path.equals("")) {
			return "";
		} else {
			// The lower-case roots are null until initRoots fills them, so it must run before the
			// comparisons.
			initRoots();
			String lowerPath = path.toLowerCase();
			String retPath = null;
			if (!(lowerPath.startsWith(externalRootLower + "/")
					|| !TextUtils.isEmpty(secondaryStorageRoot)
					&& lowerPath.startsWith(secondaryRootLower + "/") || lowerPath
						.startsWith(dataRootLower + "/"))
					|| lowerPath.indexOf(appDirLower + "/") < 0) {
				StoragePathInfo info = probeStorageFile(path, 0);
				if (info.isExternalExists()) {
					retPath = info.getExternalPath();
				} else if (info.isDataExists()) {
					retPath = info.getDataPath();
				} else if (lowerPath.startsWith(externalRootLower + "/")
						|| !TextUtils.isEmpty(secondaryStorageRoot)
						&& lowerPath.startsWith(secondaryRootLower + "/")
						|| lowerPath.startsWith(dataRootLower + "/")) {
					retPath = path;
				}
			} else {
				retPath = path;
			}
			return retPath;
		}
	}

	/**
	 * Same logic as findExistingFilePath, but outRoot is tested as given, not lower-cased, so it
	 * only matches the roots when already in lower case.
	 */
	public static synchronized String resolveFilePath(String path, String outRoot) {
		if (path == null || path.equals("")) {
			return "";
		} else {
			initRoots();
			String retPath = null;
			if (!(outRoot.startsWith(externalRootLower + "/")
					|| !TextUtils.isEmpty(secondaryStorageRoot)
					&& outRoot.startsWith(secondaryRootLower + "/") || outRoot.startsWith(dataRootLower
						+ "/"))
					|| outRoot.indexOf(appDirLower + "/") < 0) {
				StoragePathInfo info = probeStorageFile(path, 0);
				if (info.isExternalExists()) {
					retPath = info.getExternalPath();
				} else if (info.isDataExists()) {
					retPath = info.getDataPath();
				} else if (outRoot.startsWith(externalRootLower + "/")
						|| !TextUtils.isEmpty(secondaryStorageRoot)
						&& outRoot.startsWith(secondaryRootLower + "/")
						|| outRoot.startsWith(dataRootLower + "/")) {
					retPath = path;
				}
			} else {
				retPath = path;
			}
			return retPath;
		}
	}

	/**
	 * Returns an existing copy when one is found. Otherwise it builds the path under
	 * getOrCreateAppDir, e.g. "novels/a.info" becomes externalRoot +
	 * "/91PandaReader/novels/a.info" when external storage is writable.
	 */
	public static synchronized String getWritableFilePath(String path) {
		if (path == null) {
			return null;
		}
		String lowerPath = path.toLowerCase();
		initRoots();
		String retPath = null;
		if (!(lowerPath.startsWith(externalRootLower + "/")
				|| !TextUtils.isEmpty(secondaryStorageRoot)
				&& lowerPath.startsWith(secondaryRootLower + "/") || lowerPath.startsWith(dataRootLower + "/"))
				|| lowerPath.indexOf(appDirLower + "/") < 0) {
			retPath = findExistingFilePath(path);
			if (retPath == null) { // 新的路径
				retPath = getOrCreateAppDir() + (path.startsWith("/") ? path : "/" + path);
			}
		} else {
			retPath = path;
		}
		return retPath;
	}

	/**
	 * Variant of getWritableFilePath that tests base and looks up through resolveFilePath; base is
	 * compared without lower-casing.
	 */
	public static synchronized String getWritableFilePathIn(String path, String base) {
		if (path == null) {
			return null;
		}
		initRoots();
		String retPath = null;
		if (!(base.startsWith(externalRootLower + "/")
				|| !TextUtils.isEmpty(secondaryStorageRoot)
				&& base.startsWith(secondaryRootLower + "/") || base.startsWith(dataRootLower + "/"))
				|| base.indexOf(appDirLower + "/") < 0) {
			retPath = resolveFilePath(path, base);
			if (retPath == null) { // 新的路径
				retPath = getOrCreateAppDir() + (path.startsWith("/") ? path : "/" + path);
			}
		} else {
			retPath = path;
		}
		return retPath;
	}

	private static void initRoots() {
		if (externalRootLower == null) {
			externalRootLower = externalStorageRoot.toLowerCase();
		}
		if (!TextUtils.isEmpty(secondaryStorageRoot) && secondaryRootLower == null) {
			secondaryRootLower = secondaryStorageRoot.toLowerCase();
		}
		if (dataRootLower == null) {
			dataRootLower = dataRoot.toLowerCase();
		}
		if (appDirLower == null) {
			// appDirLower captures appDirName as of this call, until setAppDirName clears it.
			String com = getRelativeAppDir();
			if (com != null) {
				appDirLower = com.toLowerCase();
			}
		}
	}

	/**
	 * Reduces suggestedPath to its part inside the app folder, then asks probeStorageFile for a
	 * root with room. When none has room, getWritableFilePath picks or creates a location without
	 * checking space.
	 */
	public static synchronized String getPathForSize(String suggestedPath, long size) {
		// # 去掉空间前几位路径
		String strippedSuggestedPath = StoragePaths.stripStorageRoot(suggestedPath);
		// # 获取存储路径信息
		StoragePathInfo storagePathInfo = StoragePaths.probeStorageFile(strippedSuggestedPath, size);
		if (!TextUtils.isEmpty(storagePathInfo.getPath())) {
			suggestedPath = storagePathInfo.getPath();
		} else {
			// # 没找到现有的可用路径,重新获取并创建新的路径
			suggestedPath = getWritableFilePath(strippedSuggestedPath);
		}
		return suggestedPath;
	}

	public static synchronized boolean hasSpaceAvailable(long size) {
		// "/" is under no root, so it comes back unchanged and the probe is of the app folder
		// itself; the result is true when any root has more than size bytes free.
		String checkPath = stripStorageRoot("/");
		StoragePathInfo info = probeStorageFile(checkPath, size);
		return !TextUtils.isEmpty(info.getPath());
	}

	public static synchronized boolean hasExistingFile(String path) {
		// Size 0 makes the space tests pass in most cases; the answer comes only from the probe's
		// existence flags.
		StoragePathInfo info = probeStorageFile(path, 0);
		return info.isExternalExists() || info.isDataExists();
	}

	public static synchronized boolean canWriteExternalAppDir() {
		// Checks the app folder, not the root, so it stays false until that folder exists.
		File appDir = new File(externalStorageRoot + getAppDirName());
		return appDir.canWrite();
	}

	public static synchronized boolean canWriteSecondaryAppDir() {
		return !TextUtils.isEmpty(secondaryStorageRoot)
				&& new File(secondaryStorageRoot + getAppDirName()).canWrite();
	}

	public static synchronized boolean isExternalMounted() {
		// Reads the state cached by StorageStateReceiver instead of asking Environment on each
		// call.
		return Environment.MEDIA_MOUNTED.equals(StorageStateReceiver.getExternalStorageState());
	}

	public static synchronized boolean isWritableDir(String dirPath) {
		// Null, empty, missing and read-only paths give false; only existence and canWrite are
		// checked.
		if (!TextUtils.isEmpty(dirPath)) {
			File dirF = new File(dirPath);
			if (dirF != null && dirF.exists() && dirF.canWrite()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads candidate roots from environment variables plus the largest volume, then finds which
	 * one equals the primary root, ignoring case. It takes the first writable candidate among the
	 * others in a fixed order: internal, external, external2, flash, secondary, largest. When the
	 * primary root matches none of them, the secondary root stays null. Returns whether one was
	 * set.
	 */
	public static synchronized boolean detectStorageRoots() {
		// Cleared first so that a volume which has vanished since the last call is not kept.
		secondaryStorageRoot = null;
		String internal = System.getenv("INTERNAL_STORAGE");
		String external = System.getenv("EXTERNAL_STORAGE");
		String external2 = System.getenv("EXTERNAL_STORAGE2");
		String flash = System.getenv("EXTERNAL_FLASH_STORAGE");
		String secondary = System.getenv("SECONDARY_STORAGE");
		String biggest = findLargestSdVolume();
		final boolean internalWritable = isWritableDir(internal);
		final boolean externalWritable = isWritableDir(external);
		final boolean external2Writable = isWritableDir(external2);
		final boolean flashWritable = isWritableDir(flash);
		final boolean secondaryWritable = isWritableDir(secondary);
		final boolean biggestWritable = isWritableDir(biggest);
		if (externalStorageRoot.equalsIgnoreCase(internal)) {
			if (externalWritable) {
				secondaryStorageRoot = external;
			} else if (external2Writable) {
				secondaryStorageRoot = external2;
			} else if (flashWritable) {
				secondaryStorageRoot = flash;
			} else if (secondaryWritable) {
				secondaryStorageRoot = secondary;
			} else if (biggestWritable) {
				secondaryStorageRoot = biggest;
			}
		} else if (externalStorageRoot.equalsIgnoreCase(external)) {
			if (internalWritable) {
				secondaryStorageRoot = internal;
			} else if (external2Writable) {
				secondaryStorageRoot = external2;
			} else if (flashWritable) {
				secondaryStorageRoot = flash;
			} else if (secondaryWritable) {
				secondaryStorageRoot = secondary;
			} else if (biggestWritable) {
				secondaryStorageRoot = biggest;
			}
		} else if (externalStorageRoot.equalsIgnoreCase(external2)) {
			if (internalWritable) {
				secondaryStorageRoot = internal;
			} else if (externalWritable) {
				secondaryStorageRoot = external;
			} else if (flashWritable) {
				secondaryStorageRoot = flash;
			} else if (secondaryWritable) {
				secondaryStorageRoot = secondary;
			} else if (biggestWritable) {
				secondaryStorageRoot = biggest;
			}
		} else if (externalStorageRoot.equalsIgnoreCase(flash)) {
			if (internalWritable) {
				secondaryStorageRoot = internal;
			} else if (externalWritable) {
				secondaryStorageRoot = external;
			} else if (external2Writable) {
				secondaryStorageRoot = external2;
			} else if (secondaryWritable) {
				secondaryStorageRoot = secondary;
			} else if (biggestWritable) {
				secondaryStorageRoot = biggest;
			}
		} else if (externalStorageRoot.equalsIgnoreCase(secondary)) {
			if (internalWritable) {
				secondaryStorageRoot = internal;
			} else if (externalWritable) {
				secondaryStorageRoot = external;
			} else if (external2Writable) {
				secondaryStorageRoot = external2;
			} else if (flashWritable) {
				secondaryStorageRoot = flash;
			} else if (biggestWritable) {
				secondaryStorageRoot = biggest;
			}
		}
		return !TextUtils.isEmpty(secondaryStorageRoot);
	}

}
//CHECKSTYLE:ON
