/*
 * Pairs a package name with the path of its downloaded APK through plain getters and setters, and
 * is Serializable so it can be passed or stored as an object stream.
 */
package com.baidu.dq.advertise.info;

import java.io.Serializable;

public class ApkDownloadInfo implements Serializable {

	private String packageName;
	private String apkDownloadPath;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getApkDownloadPath() {
		return apkDownloadPath;
	}

	/**
	 * The parameter is named setupPath, but the value is stored as the download path.
	 */
	public void setApkDownloadPath(String setupPath) {
		this.apkDownloadPath = setupPath;
	}

	@Override
	public String toString() {
		// The text includes each field twice, once read directly and once through its getter, and
		// then the class, the hash code and Object's default toString.
		return "SnailInfo [packageName=" + packageName + ", apkDownloadPath="
				+ apkDownloadPath + ", getPackageName()=" + getPackageName()
				+ ", getApkDownloadPath()=" + getApkDownloadPath()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
	
	
}
