/*
 * Base for archive readers: it keeps the archive path and a mode flag, and subclasses supply the
 * listing and extraction of entries.
 */
package com.baidu.shucheng91.browser.compressfile;

import java.io.Closeable;
import java.util.ArrayList;

/**
 * 类功能：压缩文件基类，定义了压缩文件操作的接口，利用此接口可以操纵各种压缩包
 */
public abstract class CompressFile implements Closeable {
    public static final int MODE_ZIP = 2;
    public static final int MODE_RAR = 1;

    protected int mode = MODE_ZIP;
    protected String filePath = null;

    public CompressFile(String path) {
        this.filePath = path;
    }

    /**
     * 设置压缩模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 获取压缩模式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 文件列表
     */
    public abstract ArrayList<String> listEntries();

    /**
     * 所有文件列表
     */
    public ArrayList<String> listAllEntries() {
        // Subclasses that do not override this return null, which buildFileItems treats as nothing
        // to show.
        return null;
    }

    /**
     * 解压文件到缓存
     *
     * @return 解压出来的实体文件地址
     */
    public abstract String extractToCache(String name, boolean overwrite);

    /**
     * Splits on slashes and backslashes and is true only for a segment that is exactly "..", so
     * "a/../b" matches while "a..b" does not.
     */
    static boolean hasParentSegment(String name) {
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }
}
