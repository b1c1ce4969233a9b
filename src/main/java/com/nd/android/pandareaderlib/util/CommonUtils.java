/*
 * Static helpers for an Android app: copying a bundled asset into a file, lenient number parsing,
 * hex digests of strings, list lookup, string trimming and suffix tests, native library loading,
 * cached screen size, and closing streams and zip files without throwing. The methods stand alone,
 * except that digestHex passes its digest bytes to toHexString. The two screen-size getters share
 * static fields that hold the last size read.
 */
package com.nd.android.pandareaderlib.util;

import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.zip.ZipFile;

public class CommonUtils {
	public static String getExternalStoragePath(){
		File dir = Environment.getExternalStorageDirectory();
		return dir.getAbsolutePath();
	}

	/**
	 * Streams the asset into destPath through a 1 KB buffer. FileOutputStream opens without
	 * append, so an existing file is overwritten from the start. If reaching the parent folder
	 * throws, for example because getParentFile returns null for a bare name, the exception is
	 * swallowed and nothing is copied.
	 */
	public static void copyAsset(Context context, String assetName,
			String destPath) throws IOException {
		final InputStream is = context.getAssets().open(assetName);
		File f = new File(destPath);
		if (!f.exists()) {
			try {
				File pf = f.getParentFile();
				pf.mkdirs();
			} catch (Exception e) {
				return;
			}
		}
		// Checked again after mkdirs. On a createNewFile failure the asset stream is closed first,
		// then the original exception is rethrown to the caller.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception e) {
				Logger.warn(e);
				is.close();
				throw e;
			}
		}
		final FileOutputStream fos = new FileOutputStream(destPath);

		final byte[] buffer = new byte[1024];
		int count;

		// read returns -1 only at end of stream, and the last chunk can be shorter than 1024
		// bytes, so only count bytes are written each time.
		while ((count = is.read(buffer)) != -1) {
			fos.write(buffer, 0, count);
		}

		is.close();
		fos.close();
	}
	
	/**
	 * Any exception yields defaultValue, including NumberFormatException on null, blank or
	 * out-of-range text; e.g. "42" gives 42, while "4.2" gives the default.
	 */
	public static int parseIntOrDefault(String value, int defaultValue){
		try{
			return Integer.parseInt(value);
		} catch(Exception e){
			return defaultValue;
		}
	}
	
	/**
	 * Same as parseIntOrDefault over the long range, so "3000000000" parses here though it would
	 * overflow an int.
	 */
	public static long parseLongOrDefault(String value, long defaultValue){
		try{
			return Long.parseLong(value);
		} catch(Exception e){
			return defaultValue;
		}
	}
	
	/**
	 * Hashes the platform-default bytes of pwd and hex-encodes them via toHexString. Returns null
	 * when no provider has the requested algorithm, and a null pwd throws NullPointerException.
	 */
	public static String digestHex(String pwd){
		String hashtext = null;
		try {
			MessageDigest msgDiget = MessageDigest.getInstance("");
			msgDiget.update(pwd.getBytes());
		    byte[] codes = msgDiget.digest();
		    hashtext = toHexString(codes);
		} catch (NoSuchAlgorithmException e) {
		}
		return hashtext;
	}
	
	/**
	 * Returns the first index whose element equals str, or -1 when either argument is null or
	 * nothing matches. equals is called on the element, so a null element throws
	 * NullPointerException.
	 */
	public static int indexOfString(String str, ArrayList<String> array){
		if(array == null || str == null)
			return -1;
		
		int len = array.size();
		for(int i = 0 ; i < len ; i ++){
			if(array.get(i).equals(str))
				return i;
		}
		
		return -1;
	}
	
	private static String toHexString(byte[] bytes)
    {
    	String digestStr="";
        for (int i = 0; i < bytes.length; i++) 
        {      
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" rather than
            // "ffffffff".
            String tempStr = Integer.toHexString(bytes[i] & 0xFF);      
            // Pads one-digit values so each byte becomes exactly two characters; e.g. 0x0A becomes
            // "0a".
            if (tempStr.length()==1) {
            	digestStr += "0";
            }   
            digestStr += tempStr; 
        }
        return digestStr;
    }
	
	/**
	 * Deletes each match of the compiled pattern, then trim removes leading and trailing
	 * characters at or below U+0020. A null text throws from matcher.
	 */
	public static String stripPattern(String text) {
		Pattern pattern = Pattern.compile("");
		Matcher matcher = pattern.matcher(text);
		String stripped = matcher.replaceAll("");
		return stripped.trim();
	}
	
	public static String removeWhitespace(String str) {
		if (str == null) {
			return null;
		}
		// \s covers ASCII whitespace only (space, tab, newline, CR, form feed, vertical tab), so
		// U+3000 is kept; null passes through as null.
		return str.replaceAll("\\s+", "");
	}

	public static String trimIdeographicSpaces(String str)
    {
        String result = str;
        int left = 0;
        int length = 0;

        for (left = 0; left <= str.length() - 1; left++)
        {
            if (str.charAt(left) == 0x20 || str.charAt(left) == 0x3000)
                continue;
            break;
        }
        // A string made only of these spaces, or an empty one, gives "".
        if (left >= str.length())
        {
            result = "";
        }
        else
        {
            for (length = str.length() - 1; length >= left; length--)
            {
                if (str.charAt(length) == 0x20 || str.charAt(length) == 0x3000)
                    continue;
                break;
            }
            if (length < left)
            {
                result = "";
            }
            else if (left != 0 || length != str.length() - 1)
            {
                // A substring is built only when something was trimmed; otherwise the same String
                // instance is returned.
                result = str.substring(left, length + 1);
            }
        }
        return result;
    }
	
	/**
	 * Only str is lower-cased (default locale), so a suffix matches only when written in lower
	 * case: "Book.TXT" matches ".txt" but not ".TXT". A null str gives false, and a null words
	 * array throws.
	 */
	public static boolean endsWithAny(String str, String[] words){
		if(str != null){
			for(String s : words){
				if(str.toLowerCase().endsWith(s)){
					return true;
				}
			}
		} 
		
		return false;
	}
	
	/**
	 * Tries the normal library lookup first; on UnsatisfiedLinkError it retries once with the name
	 * built below. Returns false, after printing the trace, only when both attempts fail.
	 */
	public static boolean loadNativeLibrary(String libName) {
		try {
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			StringBuilder libPath = new StringBuilder("/system/lib/");
			libPath.append("lib").append(libName).append("");
			try {
				System.loadLibrary(libPath.toString());
			} catch (UnsatisfiedLinkError e1) {
				e1.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Last size read, 1 until a lookup succeeds. The getters return this cached value when context
	 * is null or the lookup throws.
	 */
	private static int screenWidth = 1;
	private static int screenHeight = 1;
	
	public static int getScreenWidth(Context context){
		
		try {
			if (context != null) {
				screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return screenWidth;
	}
	
	public static int getScreenHeight(Context context){
		
		try {
			if (context != null) {
				screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return screenHeight;
	}
	
	/**
	 * Null is ignored and an IOException from close is printed, not thrown, so it can run in
	 * finally blocks without hiding an earlier exception.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Same null-tolerant, non-throwing close for the org.apache.tools.zip ZipFile type.
	 */
	public static void closeZipFile(ZipFile zipFile) {
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
