/*
 * One 16-byte font table directory record, reused while readNameTable scans for the name table.
 */
package com.baidu.pandareader.engine.Epub.content;

class TableDirectoryEntry
{
    String tag;
    int    checksum;
    int    offset;
    int    length;
}
