/*
 * Stand-in for the Xiaomi push SDK's command result: a() command, b() arguments, c() result code.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String a() {
        return this.command;
    }

    public List<String> b() {
        return this.arguments;
    }

    public long c() {
        return this.resultCode;
    }
}
