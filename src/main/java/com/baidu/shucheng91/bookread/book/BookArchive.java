/*
 * Stores a downloadable archive's remote URL and its local path; getArchiveSuffix reports ".zip"
 * whatever either value is.
 */
package com.baidu.shucheng91.bookread.book;

public class BookArchive {

	private String localPath = null;

	private String url = null;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArchiveSuffix() {
		return ".zip";
	}

}
