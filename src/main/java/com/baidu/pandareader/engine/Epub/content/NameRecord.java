/*
 * One 12-byte name-table record that readNameTable fills field by field.
 */
package com.baidu.pandareader.engine.Epub.content;

class NameRecord
{
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    int length;
    int offset;
}
