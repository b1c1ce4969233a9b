/*
 * Orders Files by File.lastModified(), newest first, with FileNamePinyinComparator's name order
 * breaking ties. A null argument throws IllegalArgumentException, and any pair that is not two
 * Files compares as 0.
 */
package com.baidu.shucheng91.browser.sort;

import java.io.File;

public class ModifiedTimeComparator implements ResettableComparator<Object> {
    
    private FileNamePinyinComparator fallbackComparator;
    {
        fallbackComparator = new FileNamePinyinComparator();
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        if (object1 == null || object2 == null) {
            throw new IllegalArgumentException("The file of one is null");
        }
        int result = 0;
        if (object1 instanceof File) {
            if (object2 instanceof File) {
                final long timeModify1 = ((File)object1).lastModified();
                final long timeModify2 = ((File)object2).lastModified();
                if (timeModify1 == timeModify2) {
                    result = fallbackComparator.compare(object1, object2);
                } else if (timeModify1 > timeModify2) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    @Override
    public void reset() {
        
    }
}
