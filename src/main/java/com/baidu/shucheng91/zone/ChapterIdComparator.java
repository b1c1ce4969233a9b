/*
 * Orders ChapterUpdateInfo records by bookId in natural String order, so the chapter merge can
 * walk sorted local and remote lists in step.
 */
package com.baidu.shucheng91.zone;

import java.util.Comparator;

class ChapterIdComparator implements Comparator {
    final ChapterUpdateManager owner;
    
    ChapterIdComparator(ChapterUpdateManager owner) {
        this.owner = owner;
    }
    
    @Override
    public int compare(Object first, Object second) {
        // The casts mean every element compared must be a ChapterUpdateInfo with a non-null
        // bookId.
        return compareChapterIds((ChapterUpdateInfo) first, (ChapterUpdateInfo) second);
    }
    public int compareChapterIds(ChapterUpdateInfo object1, ChapterUpdateInfo object2) {
        return object1.bookId.compareTo(object2.bookId);
    }
    
}
