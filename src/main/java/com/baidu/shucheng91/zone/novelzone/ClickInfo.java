package com.baidu.shucheng91.zone.novelzone;

/**
 * The chapter a purchase started from, passed through the payment flow: its index, and whether
 * it is a charged chapter.
 */
public class ClickInfo {
    public int chapterIndex;
    public boolean charged;
}
