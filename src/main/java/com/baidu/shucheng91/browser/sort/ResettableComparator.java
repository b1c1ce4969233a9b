/*
 * A Comparator with a reset() hook for clearing any state kept between comparisons.
 */
package com.baidu.shucheng91.browser.sort;

import java.util.Comparator;

public interface ResettableComparator<T> extends Comparator<T> {

    void reset();

}
