/*
 * Thrown by TypefaceManager.loadTypeface once all maxRetries attempts to read a font file fail.
 */
package com.baidu.shucheng91.setting.Typeface;

public class TypefaceLoadException extends Exception
{
	
}
