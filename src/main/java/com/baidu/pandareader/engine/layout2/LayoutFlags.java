/*
 * Mutable layout switches: indent, wrap, justify and hyphenate.
 */
package com.baidu.pandareader.engine.layout2;

public class LayoutFlags {
    public boolean indent;
    public boolean wrap;
    public boolean justify;

    public boolean hyphenate;
}
