/*
 * Orders chapter entries by title, or other objects by their String.valueOf text, after stripping
 * the last extension. Characters in the table's range are ranked by the pinyin_order table. If the
 * table fails to load it is set to null, and compare then reports every pair as equal.
 */
package com.baidu.shucheng91.browser.sort;

import android.content.Context;

import com.baidu.shucheng91.bookread.ndb.ChapterInfo2;
import com.nd.android.pandareader.dudu.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

public class PinyinNameComparator implements ResettableComparator<Object> {
    
    private short[] pinyinTable;
    public PinyinNameComparator(Context context) {
        try {
            pinyinTable = new short[20902];
            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(context.getResources().openRawResource(R.raw.pinyin_order)));
            for (int i=0; i<20902; ++i) {
                pinyinTable[i] = dataInputStream.readShort();
            }
            dataInputStream.close();
        } catch (Exception e) {
            pinyinTable = null;
        }
    }
    
    @Override
    public void reset() {
        
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        if (pinyinTable == null) {
            return 0;
        }
        String name1, name2;
        if (object1 instanceof ChapterInfo2 && object2 instanceof ChapterInfo2) {
            name1 = ((ChapterInfo2)object1).title;
            name2 = ((ChapterInfo2)object2).title;
        } else {
            name1 = String.valueOf(object1);
            name2	= String.valueOf(object2);	
        }
        return comparePinyin(name1, name2);
    }
    
	// 返回name1和name2的比较大小
    private int comparePinyin(String name1, String name2) {
		if (name1 == null && name2 == null) {
			return 0;
		} else if (name1 == null && name2 != null) {
			return -1;
	    } else if (name1 != null && name2 == null) {
			return 1;
		} else {
			// Example: "intro.txt" and "intro2.txt" become "intro" and "intro2", which share a
			// prefix and give 5 - 6 = -1.
			int pos = name1.lastIndexOf(".");
			if (!name1.equals("") && pos != -1) {
				name1 = name1.substring(0, pos);
			}
			pos = name2.lastIndexOf(".");
			if (!name2.equals("") && pos != -1) {
				name2 = name2.substring(0, pos);
			}
			final int n1 = name1.length();
			final int n2 = name2.length();
			int index = 0;
			while (index < n1 && index < n2) {
				final char char1 = name1.charAt(index);
				final char char2 = name2.charAt(index);
				if (char1 == char2) {
					index ++;
					continue;
				} else {
					// Both characters in range compare by table rank. An in-range char1 against
					// anything else returns 1. Two out-of-range characters return their code
					// difference, and an out-of-range char1 against an in-range char2 returns -1.
					if (char1 >= 19968 && char1 <= 40869 && char2 >= 19968
							&& char2 <= 40869) {
						// 两个汉字相比较
						return pinyinTable[(int)char1 - 19968] > pinyinTable[(int)char2 - 19968] ? 1: -1;
                        
					} else if (char1 >= 19968 && char1 <= 40869 || char2 < 19968 || char2 > 40869) {
						// 一个汉字一个其它字符，汉字排在后面
						if (char1 >= 19968 && char1 <= 40869 && (char2 < 19968 || char2 > 40869)) {
							return 1;
						}
						// 两个不同类型的字符相比（如一个英文一个符号），返回字符差值作为结果
						return char1 - char2;
					} else {
						// 一个汉字一个其它字符，汉字排在后面
						return -1;
					}
				}
			}
			// When one name is a prefix of the other, the shorter sorts first; equal names give 0.
			return n1 - n2;
		}
    }
}
