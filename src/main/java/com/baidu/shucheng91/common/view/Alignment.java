/*
 * Three horizontal alignment choices: left, centre and right.
 */
package com.baidu.shucheng91.common.view;

public enum Alignment {
    left,
    centre,
    right
}
