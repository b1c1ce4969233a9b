/*
 * Orders zip entries, files, FileItems or other objects by name with the last extension removed.
 * Names made only of digits compare by length and then by digit. Other names compare character by
 * character, using the pinyin_order rank table for in-range characters. The constructor loads the
 * table per instance; if loading fails the table is null, and in-range characters then compare by
 * char code.
 */
package com.baidu.shucheng91.browser.sort;

import android.content.Context;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.dudu.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public class NaturalNameComparator implements ResettableComparator<Object> {

	private short[] pinyinTable;
	public NaturalNameComparator(Context context) {
		try {
			pinyinTable = new short[20902];
			DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(context.getResources().
					openRawResource(R.raw.pinyin_order)));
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

		String name1, name2;
		if (object1 instanceof ZipEntry && object2 instanceof ZipEntry) {
			name1 = ((ZipEntry)object1).getName();
			name2 = ((ZipEntry)object2).getName();
		} else if (object1 instanceof File && object2 instanceof File) {
			name1 = ((File)object1).getName();
			name2 = ((File)object2).getName();
		} else if (object1 instanceof FileItem
				&& object2 instanceof FileItem) {
			// FileItems are compared by their whole path, not only the last name segment.
			name1 = ((FileItem)object1).getPath();
			name2 = ((FileItem)object2).getPath();
		} else {
			name1 = String.valueOf(object1);
			name2	= String.valueOf(object2);
		}

		return compareNames(name1, name2);
	}

	private int compareNames(String name1, String name2) {

		if (name1 == null && name2 == null) {
			return 0;
		} else if (name1 == null && name2 != null) {
			return -1;
		} else if (name1 != null && name2 == null) {
			return 1;
		} else {
			// Only the text from the last dot on is dropped: "a.b.txt" becomes "a.b", and
			// ".nomedia" becomes the empty string.
			int pos = name1.lastIndexOf(".");
			if (!name1.equals("") && pos != -1) {
				name1 = name1.substring(0, pos);
			}

			pos = name2.lastIndexOf(".");
			if (!name2.equals("") && pos != -1) {
				name2 = name2.substring(0, pos);
			}

			int n1 = name1.length();
			int n2 = name2.length();

			// The pattern [0-9]* also matches the empty string. Example: "9" vs "10" differ in
			// length and give 1 - 2 = -1, so 9 sorts before 10. Equal all-digit names fall through
			// to the final return 0.
			if (isNumeric(name1) && isNumeric(name2)) {

				// 纯数字名称：先比较长度，长度相同再逐字符比较
				if (n1 != n2) {
					return n1 - n2;
				}

				for (int i = 0; i < Math.min(n1, n2); ++i) {
					char char1 = name1.charAt(i);
					char char2 = name2.charAt(i);

					if (char1 != char2) {
						char1 = Character.toUpperCase(char1);
						char2 = Character.toUpperCase(char2);
						if (char1 != char2) {
							char1 = Character.toLowerCase(char1);
							char2 = Character.toLowerCase(char2);
							if (char1 != char2) {
								return char1 - char2;
							}
						}
					}
				}

			} else {

				int index = 0;
				while (index < n1 && index < n2) {
					final char char1 = name1.charAt(index);
					final char char2 = name2.charAt(index);
					if (char1 == char2) {
						index ++;
						continue;
					} else {
						if (char1 >= 19968 && char1 <= 40869 && char2 >= 19968
								&& char2 <= 40869) {
							// 两个汉字相比较
							if (pinyinTable == null) {
								return char1 - char2;
							}
							return pinyinTable[(int)char1 - 19968] > pinyinTable[(int)char2 - 19968] ? 1: -1;

						} else if (char1 >= 19968 && char1 <= 40869 || char2 < 19968 || char2 > 40869) {
							if (char1 >= 19968 && char1 <= 40869 && (char2 < 19968 || char2 > 40869)) {
								return 1;
							}
							// 两个不同类型的字符相比（如一个英文一个符号），返回字符差值作为结果
							return char1 - char2;
						} else {
							return -1;
						}
					}
				}
				return n1 - n2;
			}
		}
		return 0;
	}

	/**
	 * Compiles the pattern again on every call.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();   
	}
}
