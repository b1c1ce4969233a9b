/*
 * Orders two Files by File.length(), largest first, and breaks equal sizes with
 * FileNamePinyinComparator's name order. A null argument throws IllegalArgumentException, and any
 * pair that is not two Files compares as 0. reset() has nothing to clear.
 */
package com.baidu.shucheng91.browser.sort;

import java.io.File;

public class FileLengthComparator implements ResettableComparator<Object> {
    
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
                // Example: lengths 500 and 200 give -1, so the 500-byte file comes first.
                final long length1 = ((File)object1).length();
                final long length2 = ((File)object2).length();
                if (length1 == length2) {
                    result = fallbackComparator.compare(object1, object2);
                } else if (length1 > length2) {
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
