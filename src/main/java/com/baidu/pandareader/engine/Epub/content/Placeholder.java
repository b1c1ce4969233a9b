/*
 * Empty package-private class that declares no fields or methods.
 */
package com.baidu.pandareader.engine.Epub.content;

class Placeholder
{

}
