/*
 * Declares an empty abstract base type with no members.
 */
package com.baidu.shucheng91.bookread.text.base;

public abstract class BaseTextEntry {
}
