/*
 * Gives the lone raw resource, pinyin, its ID: package 0x7f, type 0x05, entry 0.
 */
package com.nd.android.pandareader;

public final class R$raw
{

    public static final int pinyin = 0x7f050000;

    public R$raw()
    {
    }
}
