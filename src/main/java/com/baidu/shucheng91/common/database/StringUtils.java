package com.baidu.shucheng91.common.database;

/**
 * Text for SQL literals built by the chapter and reading-record databases.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Doubles single quotes so the value can stand inside '...'; null gives "". */
    public static String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("'", "''");
    }
}
