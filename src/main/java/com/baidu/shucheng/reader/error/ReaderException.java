/*
 * Abstract base for checked reader errors; its constructors are package-private, so only
 * subclasses in this package can call them.
 */
package com.baidu.shucheng.reader.error;

public abstract class ReaderException extends Exception {

    ReaderException() {}

    ReaderException(String message) {
        super(message);
    }

    ReaderException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
