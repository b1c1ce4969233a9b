/*
 * Decides which zip entries an operation keeps; returning true accepts the entry.
 */
package com.baidu.shucheng91.util.filter;

import org.apache.tools.zip.ZipEntry;

public interface ZipEntryFilter {
    boolean accept(ZipEntry entry);
}
