package com.baidu.shucheng91.browser.sort;

import java.io.File;

/**
 * Sorts File pairs largest first; other types compare equal.
 */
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
        int flag = 0;
        if (object1 instanceof File) {
            if (object2 instanceof File) {
                final long length1 = ((File)object1).length();
                final long length2 = ((File)object2).length();
                // Equal lengths fall back to the pinyin name order.
                if (length1 == length2) {
                    flag = fallbackComparator.compare(object1, object2);
                } else if (length1 > length2) {
                    flag = -1;
                } else {
                    flag = 1;
                }
            }
        }
        return flag;
    }

    @Override
    public void reset() {
        
    }
}
