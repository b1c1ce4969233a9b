/*
 * Holds one result of StoragePaths.probeStorageFile. It carries the path chosen for storing a file
 * (null when no root has room), the copies found on external and data storage (null when absent),
 * and flags for those copies and for space.
 */
package com.nd.android.pandareaderlib.util.storage;

//CHECKSTYLE:OFF
public class StoragePathInfo {
	private String path;
	public String externalPath;
	public String dataPath;
	public boolean spaceAvailable = false;
	public boolean externalExists = false;
	public boolean dataExists = false;

	/**
	 * Argument order differs from field order: the three booleans are external exists, data
	 * exists, then space available.
	 */
	public StoragePathInfo(String path, String expath, String datapath,
			boolean ex, boolean datae, boolean spave) {
		this.path = path;
		this.externalPath = expath;
		this.dataPath = datapath;
		externalExists = ex;
		dataExists = datae;
		spaceAvailable = spave;
	}

	public String getPath() {
		return path;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public String getDataPath() {
		return dataPath;
	}

	public boolean isExternalExists() {
		return externalExists;
	}

	public boolean isDataExists() {
		return dataExists;
	}

	public boolean isSpaceAvailable() {
		return spaceAvailable;
	}

}
//CHECKSTYLE:ON
