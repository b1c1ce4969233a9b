/*
 * Orders Files by where their extension appears in the file_type_order string array, earlier
 * entries first. Files of the same rank are ordered by FileNamePinyinComparator's name order. Null
 * arguments throw IllegalArgumentException, and non-File pairs compare as 0.
 */
package com.baidu.shucheng91.browser.sort;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileTypeComparator implements ResettableComparator<Object> {

    private FileNamePinyinComparator fallbackComparator;
    /**
     * Filled once per instance from resources, and matched by exact string against the lower-cased
     * extension.
     */
    private ArrayList<String> typeOrder;

    {
        fallbackComparator = new FileNamePinyinComparator();
        typeOrder = new ArrayList();
        String[] array = ApplicationInit.appContext.getResources().getStringArray(R.array.file_type_order);
        if (array != null) {
            typeOrder.addAll(Arrays.asList(array));
        }
    }

    @Override
    public int compare(Object object1, Object object2) {
        if (object1 == null || object2 == null) {
            throw new IllegalArgumentException("The file of one is null");
        } else {
            int result = 0;
            if (object1 instanceof File && object2 instanceof File) {
                String path1 = ((File)object1).getAbsolutePath();
                String path2 = ((File)object2).getAbsolutePath();
                String ext1 = CommonUtils.getFileExtensionDot(path1);
                String ext2 = CommonUtils.getFileExtensionDot(path2);
                // An extension missing from the list gets index -1, which is lower than any listed
                // index, so unlisted types sort ahead of every listed one. Two unlisted types tie
                // and go to the name order.
                int index1 = typeOrder.indexOf(ext1.toLowerCase());
                int index2 = typeOrder.indexOf(ext2.toLowerCase());
                if (index1 == index2) {
                    result = fallbackComparator.compare(object1, object2);
                } else if (index1 > index2) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }
    }

    @Override
    public void reset() {

    }
}
