/*
 * Lists three horizontal placements for laying out content: left, centre and right.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

/**
 * Layout alignment
 */
public enum Alignment {

    LEFT,
    CENTER,
    RIGHT,

}
