package com.baidu.shucheng91.bookshelf;

/**
 * Result of BookFileFilter.classify; NoNeed is its default.
 */
public enum FileVisibility {
    /**
     * 不需要展示,No need to show
     */
    NoNeed,
    /**
     * 需要展示,Need to show
     */
    NeedDisplay;
}
