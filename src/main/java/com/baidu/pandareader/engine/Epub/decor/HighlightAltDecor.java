/*
 * Behaves exactly like HighlightDecor, since it declares no members of its own.
 */
package com.baidu.pandareader.engine.Epub.decor;

public class HighlightAltDecor extends HighlightDecor {

}
