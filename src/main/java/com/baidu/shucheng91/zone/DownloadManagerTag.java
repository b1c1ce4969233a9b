/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.shucheng91.zone;

class DownloadManagerTag {
}
