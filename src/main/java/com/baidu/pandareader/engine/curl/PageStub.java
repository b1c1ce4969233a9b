/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.pandareader.engine.curl;

class PageStub {
}
