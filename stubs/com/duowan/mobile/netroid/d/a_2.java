/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). d.a_2: the network that runs requests on an
 * HTTP stack, with the charset of text responses.
 */
package com.duowan.mobile.netroid.d;

import com.duowan.mobile.netroid.c.b;

public class a_2 {
    final b stack;
    final String charset;

    public a_2(b stack, String charset) {
        this.stack = stack;
        this.charset = charset;
    }
}
