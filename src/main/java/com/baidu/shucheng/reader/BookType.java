/*
 * The book formats BookOpener maps to a reader; PDF is opened separately from the others.
 */
package com.baidu.shucheng.reader;

public enum BookType {
    TEXT, COMIC, MAGAZINE, PDF, IMAGE
}
