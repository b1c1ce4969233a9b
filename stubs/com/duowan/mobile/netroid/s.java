/*
 * Stand-in for the outside HTTP library Netroid (com.duowan.mobile.netroid, a Volley fork, used
 * here under its shrunk names). s: the error a request ends with.
 */
package com.duowan.mobile.netroid;

public class s extends Exception {
    public s() {
        super();
    }

    public s(String message) {
        super(message);
    }

    public s(Throwable cause) {
        super(cause);
    }
}
