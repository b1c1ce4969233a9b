/*
 * Declares an empty final class with no members.
 */
package com.baidu.pandareader.engine;

public final class Attr {}
