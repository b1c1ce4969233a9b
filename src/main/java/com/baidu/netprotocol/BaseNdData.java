/*
 * Abstract base for protocol responses: it holds the result state, error message and modification
 * time, declares parseData for subclasses, and offers lenient static helpers that turn strings
 * into numbers, booleans, timestamps and token arrays. Each parse helper catches failures, logs
 * them and falls back to a default instead of throwing.
 */
package com.baidu.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseNdData implements Serializable {
    private static final String TAG = "BaseNdData";
    protected static final long serialVersionUID = 1L;
    protected final byte ND_TYPE_INT = 0;
    protected final byte ND_TYPE_LONG = 1;
    protected final byte ND_TYPE_DOUBLE = 2;
    protected final byte ND_TYPE_FLOAT = 3;
    protected final byte ND_TYPE_STRING = 4;
    /**
     * 请求返回的结果
     */
    public static final int RESULT_SUCCSSED = 10000;
    public static final int RESULT_COMMONERROR = 10001;
    public static final int RESULT_SERVEREXCEPTION = 10002;
    public static final int RESULT_PARAMERERROR = 10003;
    public static final int RESULT_SEVER_RESPONSE_ERROR = -99;
    public static final String SEPARATOR = "#";

    /**
     * Quote characters stripped in turn by withoutForeAftInterpunction when no sign is given.
     */
    private static final String[] INTERPUNCTIONS = new String[]{"'", "\""};

    public int resultState;   //结果状态
    public String errMsg;     //错误描述
    public long lastModified;

    /**
     * The byte-array constructor calls this, so it runs before any field initializers of the
     * subclass.
     */
    abstract void parseData(byte[] data);

    public static int parseInt(String src) {
        return parseInt(src, 0);
    }

    /**
     * Returns defaultValue for null, empty or non-numeric input and for values outside the int
     * range; "12" gives 12, while "1.5" gives the default.
     */
    public static int parseInt(String src, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(src);
        } catch (Exception e) {
            Log.e(TAG, "$$  ERROR: [parseInt]: " + src);
        }
        return value;
    }

    public static float parseFloat(String src) {
        return parseFloat(src, 0.0f);
    }

    public static float parseFloat(String src, float defaultValue) {
        float value = defaultValue;
        try {
            value = Float.parseFloat(src);
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseFloat]" + src);
        }
        return value;
    }

    public static long parseLong(String src) {
        return parseLong(src, 0l);
    }

    /**
     * As with parseInt, null or bad input returns the default, but the log shows the exception
     * message rather than the input.
     */
    public static long parseLong(String src, long defaultValue) {
        long value = defaultValue;
        try {
            value = Long.parseLong(src);
        } catch (Exception e) {
            Log.e(TAG, "[parseLong]" + e.getMessage());
        }
        return value;
    }

    /**
     * A null src makes toLowerCase throw, and the catch turns that into false. Only "1" or "true"
     * in any letter case gives true, so "yes" and "0" give false.
     */
    public static boolean parseBoolean(String src) {
        boolean result = false;
        try {
            if ("1".equals(src) || "true".equals(src.toLowerCase(Locale.getDefault()))) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseBoolean]: " + src);
        }
        return result;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss in the default locale and time zone and returns epoch
     * milliseconds, or 0 for empty or unparsable text.
     */
    public static long parseDate(String src) {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(src)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if (sdf.parse(src) != null) {
                    time = sdf.parse(src).getTime();
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "$$  [parseDate]: " + src);
        }
        return time;
    }

    public BaseNdData() {
    }

    public BaseNdData(byte[] datas) {
        parseData(datas);
    }

    protected static String[] split(String src) {
        return split(src, SEPARATOR);
    }

    /**
     * The separator goes to String.split and so is read as a regular expression. An empty or null
     * src gives null rather than an empty array, and trailing empty tokens are dropped, so "a#b##"
     * gives two items.
     */
    protected static String[] split(String src, String seperator) {
        if (!TextUtils.isEmpty(src)) {
            return src.split(seperator);
        }
        return null;
    }

    /**
     * With no sign given, strips one enclosing pair of each quote in INTERPUNCTIONS, single quote
     * first; given a sign, strips only that one. Trimming comes after stripping, so "'abc'"
     * becomes abc, but a quoted value with outer spaces keeps its quotes.
     */
    protected static String withoutForeAftInterpunction(String src, String s) {
        String dst = src;
        if (TextUtils.isEmpty(s)) {
            for (String interpunction : INTERPUNCTIONS) {
                dst = withoutForeAftSingleSign(dst, interpunction);
            }
        } else {
            dst = withoutForeAftSingleSign(dst, s);
        }
        if (!TextUtils.isEmpty(dst)) {
            return dst.trim();
        }
        return dst;
    }

    /**
     * Drops the first and last characters only when both match s and s does not appear past the
     * first position of the inner text: "'ab'" becomes ab, while "'a'b'" is left unchanged.
     */
    private static String withoutForeAftSingleSign(String src, String s) {
        String dst = src;
        if (!TextUtils.isEmpty(dst) && dst.startsWith(s) && dst.endsWith(s)) {
            String temp = dst.substring(1, dst.length() - 1);
            if (temp.indexOf(s) <= 0) {
                dst = temp;
            }
        }
        return dst;
    }
}
