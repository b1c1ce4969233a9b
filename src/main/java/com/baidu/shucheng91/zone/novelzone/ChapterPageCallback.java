/*
 * Public interface that declares no methods.
 */
package com.baidu.shucheng91.zone.novelzone;

public interface ChapterPageCallback {
}
