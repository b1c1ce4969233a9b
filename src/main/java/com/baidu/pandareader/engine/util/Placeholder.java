/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.pandareader.engine.util;

class Placeholder{
}
