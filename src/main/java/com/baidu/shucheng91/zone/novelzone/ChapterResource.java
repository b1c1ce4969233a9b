/*
 * Serializable record for one downloadable chapter resource: its name fields, file locations,
 * checksum, download state and storage options. Catalogue chapters reuse the same fields, and a
 * second set of getters reads them under chapter meanings. Equality and hashing depend only on
 * url. copy() builds a new instance field by field, and clone() returns that copy.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 章节资源内容
 */
public class ChapterResource implements Serializable {

	/**
	 * Delegates to copy() instead of Object.clone, so no CloneNotSupportedException can arise even
	 * though Cloneable is not implemented.
	 */
	@Override
	public Object clone() { return copy(); }

    /** 章节类型 */
    private int type;

    /** 所在页中排序 */
    private int index;

    /** 总数 */
    private int total;

    /** 下载地址 */
    private String url;

    /** 章节名较长 */
    private String resourceName;

    /** 章节标题较短 */
    private String title;

    /** 章节名字 */
    private String name;

    /** 封面 */
    private String cover;

    private String extra;

    private int version;

    /** 缓存路径 */
    private String cachePath = null;

    /** 缓存的临时路径 */
    private String tempPath = null;

    /** 文件检验值 */
    private String checksum = null;

    /**
     * The cached file path set by ChapterFileCheckTask on a worker thread; it is read and written
     * through synchronized accessors.
     */
    private String hash;

    /** 下载状态码 默认为0 */
    private int state = 0;

    /** 是否下载完成 */
    private boolean finished = false;

    /** 存储时的文件后缀名， 默认为.zip */
    private String extension = ".zip";

    /** 存储时所在的子文件夹，默认为空 */
    private String subdir = "";

    /** 是否自动下载 */
    private boolean autoDownload = false;

    /** 标志用户是否主动停止过 */
    private boolean paused = false;

    public int getType() {
        return this.type;
    }

    public void setType (int type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public final String getResourceName() {
        return this.resourceName;
    }

    public final void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public String getCachePath() { return this.cachePath; }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getTempPath() { return this.tempPath; }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getExtension() { return this.extension; }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSubdir(String subdir) {
        this.subdir = subdir;
    }

    public String getSubdir() {
        return this.subdir;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Stores the type as well. Only type 1 marks the resource finished, and every other value
     * clears the flag.
     */
    public void setFinished(int type) {
        this.setType(type);
        if (type == 1) {
            finished = true;
        } else {
            finished = false;
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
    
    /*
     * A chapter of the online catalogue is held in the generic fields as ChapterCatalogLoader's
     * loadChapterPage fills them from the catalogue table: the book id in resourceName, the
     * chapter id in checksum, its name in cachePath, the VIP licence in finished, the price in
     * state, the item id in url and the original price in name. These read them by their chapter
     * meaning.
     */
    public String getBookId() {
        return resourceName;
    }

    public String getChapterId() {
        return checksum;
    }

    public String getChapterName() {
        return cachePath;
    }

    public int getChapterIndex() {
        return index;
    }

    /**
     * Reads version, which has a setter but no other getter.
     */
    public int getChapterVersion() {
        return version;
    }

    public String getImageUrl() {
        return cover;
    }

    public int getPrice() {
        return state;
    }

    public String getOriginalPrice() {
        return name;
    }

    public String getResourceId() {
        return url;
    }

    public boolean isVipChapter() {
        return finished;
    }

    /**
     * url must be set, or the contains call throws; the result is true when the url holds the
     * fixed marker text.
     */
    public boolean isSpecial(){
    	boolean rtn= getUrl().contains("_9999999088_");
    	return rtn;
    }

    public synchronized String getHash() {
        return hash;
    }

    public synchronized void setHash(String hash) {
        this.hash = hash;
    }

	/**
	 * Two resources are equal only when this one has a non-empty url that matches the other's. A
	 * resource with a null or empty url is equal to no object, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (o == null || !(o instanceof ChapterResource)) {
			return false;
		}
		ChapterResource other = (ChapterResource) o;
		if (!TextUtils.isEmpty(url) && url.equals(other.url)) {
			return true;
		}
		return false;
	}

	/**
	 * Hashes the same url that equals compares, and gives 0 for a null url, so equal resources
	 * share a hash.
	 */
	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}

	/**
	 * The String fields are copied as shared references, which is safe since Strings are
	 * immutable; primitive fields are copied by value.
	 */
	public ChapterResource copy() {
        ChapterResource r = new ChapterResource();
        r.resourceName = this.resourceName;
        r.title = this.title;
        r.index = this.index;
        r.total = this.total;
        r.cachePath = this.cachePath;
        r.tempPath = this.tempPath;
        r.checksum = this.checksum;
        r.state = this.state;
        r.finished = this.finished;
        r.type = this.type;
        r.url = this.url;
        r.name = this.name;
        r.extra = this.extra;
        r.version = this.version;
        r.extension = this.extension;
        r.subdir = this.subdir;
        r.autoDownload = this.autoDownload;
        r.paused = this.paused;
        r.hash = this.hash;
        return r;
    }

}
