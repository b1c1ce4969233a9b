/*
 * Empty class that declares no fields, methods or constructors of its own.
 */
package com.baidu.pandareader.engine.curl;

class PlaceholderHolder {
}
