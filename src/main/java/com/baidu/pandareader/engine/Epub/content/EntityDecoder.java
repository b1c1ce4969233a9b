/*
 * Strips carriage returns and line feeds and replaces a fixed set of named and decimal HTML
 * entities with their characters. Other entities are left unchanged.
 */
package com.baidu.pandareader.engine.Epub.content;

import java.util.regex.Pattern;

public class EntityDecoder {
	private static Pattern[] patterns;
	private static String[] replacements;
	
	/**
	 * 替换掉html实体字符和换行符
	 */
	public static String decodeEntities(String str) {
        
		int length;
		
		// The patterns are compiled on the first call and then kept in static fields for later
		// calls.
		if (patterns == null)
		{
			//对应patterns
			final String[] patternStrings = {
				"\r",
				"\n",
				"&nbsp;|&#160;",
				"&lt;|&#60;",
				"&gt;|&#62;",
				"&quot;|&#34;",
				"&apos;|&#39;",
				"&cent;|&#162;",
				"&pound;|&#163;",
				"&yen;|&#165;",
				"&sect;|&#167;",
				"&copy;|&#169;",
				"&reg;|&#174;",
				"&times;|&#215;",
				"&divide;|&#247;",
				"&amp;|&#38;"
			};

			length = patternStrings.length;
			patterns = new Pattern[length];
			
			for (int i = 0; i < length; i++) {
				patterns[i] = Pattern.compile(patternStrings[i]);
			}
		}
		
		if (replacements == null) {
			//对应replacements
			replacements = new String[] {
				"", "",
				" ", "<", ">", "\"", "'", "￠", "£", "¥",
				"§", "©", "®", "×", "÷", "&"
			};
		}

		if (patterns == null || replacements == null) {
			return str;
		}
		//替换
		for (int i = 0, length2 = patterns.length; i < length2; i++) {
			// Line breaks are dropped, not turned into spaces. Because "&amp;" is replaced last,
			// "&amp;lt;" yields "&lt;" rather than "<".
			str = patterns[i].matcher(str).replaceAll(replacements[i]);
		}
		
        return str;
    }
}
