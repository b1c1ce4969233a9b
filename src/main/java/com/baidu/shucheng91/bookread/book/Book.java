/*
 * Holds a book's metadata (ids, name, summary, URLs, author, category and site) together with its
 * reading state, and passes it between components as a Parcelable. writeToParcel packs a subset of
 * the fields into one Bundle under fixed keys, and the Parcel constructor reads them back by the
 * same keys. Fields left out of the Bundle fall back to their declared defaults after a round
 * trip: cover URL, download status, read mode, scroll speed, local path, rank, chapter count,
 * archives and position. CREATOR is the object Android uses to rebuild instances from a Parcel.
 */
package com.baidu.shucheng91.bookread.book;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Book implements Parcelable {

    private String id = null;

    private String name = null;

    private String summary = null;

    private String size = null;

    private String type = null;

    private String downloadUrl = null;

    private String coverUrl = null;

    private String author = null;

    private String updateTime = null;

    private String cid = null;

    private String cname = null;

    private String siteId = null;

    private String siteName = null;

    /**
     * Kept only in memory, since writeToParcel does not write it, so a parcelled copy always reads
     * back 0.
     */
    private int downloadStatus = 0;

    private int readMode = 1;

    private boolean isVip = false;

    /**
     * Starts at 5 and is not parcelled, so it resets to 5 after crossing a Parcel.
     */
    private int scrollSpeed = 5;

    private String localPath = null;

    private int lastReadChapterIndex = 0;

    private int rank;

    private int chapterCount;

    private BookArchive[] archives = null;

    /**
     * Android's Parcelable contract looks up this public static field by name to recreate Book
     * objects, and here it is a BookDetailListAdapter instance.
     */
    public static final Parcelable.Creator<Book> CREATOR = new BookDetailListAdapter();

    /**
     * Starts at -1 and is not written to the Parcel.
     */
    private int position = -1;

    public Book() {

    }

    /**
     * Expects exactly one Bundle, matching the single writeBundle in writeToParcel. The key
     * strings must match that method character for character, including the casing of
     * "downloadURL" and "siteID". A missing string key yields null.
     */
    public Book(Parcel parcel) {
        Bundle dest = parcel.readBundle();

        this.name = dest.getString("name");
        this.id = dest.getString("id");
        this.summary = dest.getString("summary");
        this.size = dest.getString("size");
        this.type = dest.getString("type");
        this.downloadUrl = dest.getString("downloadURL");
        this.author = dest.getString("author");
        this.updateTime = dest.getString("updateTime");
        this.cid = dest.getString("cid");
        this.cname = dest.getString("cname");
        this.siteId = dest.getString("siteID");
        this.siteName = dest.getString("siteName");

        // getBoolean and getInt return false and 0 for absent keys, so a Bundle without these
        // entries gives a non-VIP book at chapter 0.
        this.isVip = dest.getBoolean("isVip");
        this.lastReadChapterIndex = dest.getInt("lastReadChapterIndex");
    }

    /** The number of chapters of an online book, as its catalogue reports it. */
    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Bundle written here carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes everything as one Bundle rather than as separate Parcel values, so the reading
        // side depends only on the key names and not on the order of the puts.
        Bundle desBundle = new Bundle();

        desBundle.putString("name", this.name);
        desBundle.putString("id", this.id);
        desBundle.putString("summary", this.summary);
        desBundle.putString("size", this.size);
        desBundle.putString("type", this.type);
        desBundle.putString("downloadURL", this.downloadUrl);
        desBundle.putString("author", this.author);
        desBundle.putString("updateTime", this.updateTime);
        desBundle.putString("cid", this.cid);
        desBundle.putString("cname", this.cname);
        desBundle.putString("siteID", this.siteId);
        desBundle.putString("siteName", this.siteName);

        desBundle.putBoolean("isVip", this.isVip);
        desBundle.putInt("lastReadChapterIndex", this.lastReadChapterIndex);
        dest.writeBundle(desBundle);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setLastReadChapterIndex(int lastReadChapterIndex) {
        this.lastReadChapterIndex = lastReadChapterIndex;
    }

    public int getLastReadChapterIndex() {
        return lastReadChapterIndex;
    }

    public static Book fromFile(File file) {
        return null;
    }
}
