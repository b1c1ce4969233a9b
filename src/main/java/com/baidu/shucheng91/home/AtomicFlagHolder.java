/*
 * Holds the single shared AtomicFlag, created when this class is first loaded.
 */
package com.baidu.shucheng91.home;

final class AtomicFlagHolder {

    final static AtomicFlag INSTANCE = new AtomicFlag();

}
