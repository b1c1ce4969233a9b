/*
 * Plain holder for what EpubPacker needs to build a stub book file: the book id and part-download
 * URL written into the info XML, an optional description, author and cover file path, and the
 * location under which the output file is created. EpubPacker URL-encodes the download URL, so it
 * must be non-null.
 */
package com.baidu.shucheng91.bookread.epub;

public class EpubPackInfo {

    private String bookId;
    private String downloadPartUrl;
    private String description;
    private String author;
    private String coverPath;

    /**
     * Base location handed to FileUtils.uniqueStoragePath when a new file is built.
     */
    private String outputPath;

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getDownloadPartUrl() {
        return downloadPartUrl;
    }

    public void setDownloadPartUrl(String downloadPartUrl) {
        this.downloadPartUrl = downloadPartUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
