/*
 * Mutable pair of flags; the constructor names them hyphenate-before and hyphenate-after.
 */
package com.baidu.pandareader.engine.layout2;

public class BooleanPair {

    public BooleanPair(boolean hyphenateBefore, boolean hyphenateAfter) {
        this.first = hyphenateBefore;
        this.second = hyphenateAfter;
    }

    public boolean first;
    public boolean second;
}
