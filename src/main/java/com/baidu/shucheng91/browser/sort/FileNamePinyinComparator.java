/*
 * Orders zip entries, files, shelf items or any other objects by name. Characters in the table's
 * range are ranked by a table read from the pinyin_order raw resource, and all other characters
 * use a case-folded code comparison. compare picks each pair's names, putting shelf directories
 * before shelf files, then hands the names to compareNames. The table is static, so every instance
 * shares one copy, including the tie-breakers that the other comparators here create.
 */
package com.baidu.shucheng91.browser.sort;

import android.util.Log;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.model.ShelfItem;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.zip.ZipEntry;

public class FileNamePinyinComparator implements ResettableComparator<Object> {

    private static final String logTag = CommonUtils.formatClassTag(FileNamePinyinComparator.class);
    /**
     * Holds one short for each character from 19968 to 40869 inclusive, read in order: 40869 -
     * 19968 + 1 = 20902 entries.
     */
    private static short[] pinyinTable = new short[20902];
    /**
     * Set only after every entry has been read, so a failed read leaves it false and the next
     * constructor call tries the load again.
     */
    private static boolean tableLoaded = false;

    public FileNamePinyinComparator() {
        try {
            if (!tableLoaded) {
                DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(ApplicationInit.appContext.getResources().openRawResource(R.raw.pinyin_order)));
                for (int i = 0; i < 20902; ++i) {
                    pinyinTable[i] = dataInputStream.readShort();
                }
                dataInputStream.close();
                tableLoaded = true;
            }
        } catch (Exception e) {
            Log.e(logTag, "[ComparatorFileByPinyin]", e);
        }

    }
    
    @Override
    public void reset() {
        
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        if(pinyinTable == null) {
            return 0;
        } else {
            String name1, name2;
            if (object1 instanceof ZipEntry && object2 instanceof ZipEntry) {
                name1 = ((ZipEntry)object1).getName();
                name2 = ((ZipEntry)object2).getName();
            } else if (object1 instanceof File && object2 instanceof File) {
                name1 = ((File)object1).getName();
                name2 = ((File)object2).getName();
            } else if (object1 instanceof ShelfItem
                && object2 instanceof ShelfItem) {

                ShelfItem item1 = (ShelfItem) object1;
                ShelfItem item2 = (ShelfItem) object2;

                if (item1.getFile().isDirectory() && item2.getFile().isFile()) {
                    return -1;
                }
                if (item2.getFile().isDirectory() && item1.getFile().isFile()) {
                    return 1;
                }

                name1 = item1.getFile().getName();
                name2 = item2.getFile().getName();
            } else {
                // Mixed or unknown pairs are compared by their String.valueOf text.
                name1 = String.valueOf(object1);
                name2 = String.valueOf(object2);
            }

            return this.compareNames(name1, name2);
        }
    }

    /**
     * Walks the common prefix, and the first position where the names differ decides the result.
     * If one name is a prefix of the other, the shorter sorts first: "ab" vs "abc" gives 2 - 3 =
     * -1.
     */
    private int compareNames(String name1, String name2) {

        int len1 = name1.length();
        int len2 = name2.length();

        int lim = Math.min(len1, len2);
        for (int index = 0; index < lim; ++index) {
            char char1 = name1.charAt(index);
            char char2 = name2.charAt(index);
            if (char1 == char2) {
                continue;
            }

            // 19968..40869 is the table's range; equal ranks fall back to the char code.
            if (char1 >= 19968 && char1 <= 40869
                    && char2 >= 19968 && char2 <= 40869) {
                if (pinyinTable[char1 - 19968] == pinyinTable[char2 - 19968]) {
                    return char1 - char2;
                }
                return pinyinTable[char1 - 19968] > pinyinTable[char2 - 19968] ?
                        1 : -1;
            }

            // Reached when at most one character is in range. An in-range char1 against an
            // out-of-range char2 returns 1, two out-of-range chars are compared
            // case-insensitively, and an out-of-range char1 against an in-range char2 drops to -1,
            // so in-range characters always sort after the rest.
            if (char1 >= 19968 && char1 <= 40869 || char2 < 19968
                    || char2 > 40869) {

                if (char1 >= 19968 && char1 <= 40869
                        && (char2 < 19968 || char2 > 40869)) {
                    return 1;
                }

                // Only ASCII A-Z is folded. "b" vs "A" gives 'b' - 'a' = 1; "a" vs "A" fold equal
                // and then give 'a' - 'A' = 32, so the uppercase form comes first.
                char lower1 = char1 >= 65 && char1 <= 90 ? (char)(char1 + 32) : char1;
                char lower2 = char2 >= 65 && char2 <= 90 ? (char)(char2 + 32) : char2;
                if (lower1 != lower2) {
                    return lower1 - lower2;
                }

                return char1 - char2;
            }

            return -1;
        }
        return len1 - len2;
    }
}
