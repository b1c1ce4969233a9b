/*
 * Name table header: format, record count and string-storage offset, read by readNameTable.
 */
package com.baidu.pandareader.engine.Epub.content;

class NameTableHeader
{
    int format;
    int count;
    int stringOffset;
}
