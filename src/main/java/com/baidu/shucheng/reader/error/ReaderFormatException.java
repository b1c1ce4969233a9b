/*
 * Checked error for a format the reader rejects; the message joins the format text and the file
 * name with a comma, so ("x", "a.txt") becomes "x, a.txt".
 */
package com.baidu.shucheng.reader.error;

public class ReaderFormatException extends ReaderException {

    public ReaderFormatException() {
    }

    public ReaderFormatException(String format, String fileName) {
        super(format + ", " + fileName);
    }

    public ReaderFormatException(String format, String fileName, Throwable throwable) {
        super(format + ", " + fileName, throwable);
    }

}
