/*
 * Provides stateless static helpers: dp-to-pixel conversion, URL detection, resolving a relative
 * path against a base directory, copying a file, extracting an extension, and testing whether a
 * text position lies between two ASCII word characters. No method shares state with another.
 */
package com.baidu.pandareader.engine.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.baidu.pandareader.engine.Epub.decor.TextRun;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngineUtils {

    /**
     * Rounds to the nearest pixel: 1.5dp at density 2 gives 3px, and 1.25dp at density 1.5 (1.875)
     * gives 2px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isUrl(String str) {
        String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }


    public static String resolvePath(String base, String relPath) {
        String res = base;
        // Each ".." segment drops the last "/" part of the result and other segments are appended,
        // so base "a/b/c" with "../d.html" gives "a/b/d.html" when File.separator is "/". base
        // must hold a "/" for every "..", or substring(0, -1) throws.
        if (relPath.contains("../")) {
            String[] paths = relPath.split("/");
            int count = paths.length;
            for (int i = 0; i < count; i++) {
                final String path = paths[i];
                if (path.equals("..")) {
                    int last = res.lastIndexOf("/");
                    res = res.substring(0, last);
                } else {
                    res += File.separator + path;
                }
            }

        } else if (relPath.startsWith("./")) {
            // replace strips every "./", not just the leading one, before the rest is appended to
            // base.
            relPath = relPath.replace("./", "");
            res += File.separator + relPath;
        } else {
            res += File.separator + relPath;
        }
        return res;
    }

    /**
     * Returns 0 after copying. Returns -1 when the source is missing, is not a regular file,
     * cannot be read, or the copy throws, and when the target exists and rewrite is false (the
     * target is then left as it was). Missing parent directories of the target are created first.
     */
    public static int copyFile(File fromfile, File tofile, Boolean rewrite) {
        if (fromfile.exists()) {
            if (!fromfile.isFile())
                return -1;
            if (!fromfile.canRead())
                return -1;
            // rewrite is unboxed here, so a null rewrite throws NullPointerException when the
            // target exists.
            if (tofile.exists() && !rewrite)
                return -1;
            if (!tofile.getParentFile().exists()) {
                tofile.getParentFile().mkdirs();
            }
            if (!tofile.exists()) {
                try {
                    tofile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (tofile.exists() && rewrite) {
                tofile.delete();
            }

            // try-with-resources closes both streams on return or failure; a failure mid-copy
            // leaves a partial target and yields -1.
            try (FileInputStream fosfrom = new FileInputStream(fromfile);
                 FileOutputStream fosto = new FileOutputStream(tofile)) {
                byte bt[] = new byte[1024];
                int c;
                while ((c = fosfrom.read(bt)) > 0) {
                    fosto.write(bt, 0, c);
                }
                return 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int dotPosition = filePath.lastIndexOf(".");

        // The dot is kept: "book.epub" gives ".epub", while "book." and names without a dot give
        // "".
        if (dotPosition != -1 && dotPosition + 1 < filePath.length()) {
            return filePath.substring(dotPosition, filePath.length());
        }

        return "";
    }

    /**
     * True only when the character at position and the next one are both ASCII, not spaces and not
     * TextRun punctuation. In "ab c", position 1 is false because the next character is a space,
     * and the last index is always false.
     */
    public static boolean isBetweenWordChars(String content, int position) {
        // 先校验字符长度
        int contentLength = content.length();
        if (position >= contentLength
                || position < 0
                || position + 1 >= contentLength
                || position + 1 < 0) {
            return false;
        }

        char nextChar = content.charAt(position + 1);

        // 下一个字符不能是标点符号和空格
        if (TextRun.isPunctuation(nextChar)
                || ' ' == nextChar) {
            return false;
        }

        char currentChar = content.charAt(position);
        if (TextRun.isPunctuation(currentChar)
                || ' ' == currentChar) {
            return false;
        }

        // 是中文就跳过
        if (currentChar > 127 || currentChar < 0) {
            return false;
        }

        if (nextChar > 127 || nextChar < 0) {
            return false;
        }

        return true;
    }
}
