/*
 * Stand-in for the outside analytics SDK cn.b.b: its launch modes.
 */
package cn.b.b;

public enum e {
    APP_START
}
