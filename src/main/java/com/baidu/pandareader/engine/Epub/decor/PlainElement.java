/*
 * HighlightDecor subclass that adds nothing beyond an empty public constructor.
 */
package com.baidu.pandareader.engine.Epub.decor;

public class PlainElement extends HighlightDecor
{
    public PlainElement()
    {
    }
}
