/*
 * Enumerates the two guide kinds used as keys by the guide classes.
 */
package com.baidu.shucheng91.common.guide;

/**
 * 枚举
 * 类型
 *
 */
public enum GuideType {

	text_viewer,
	book_shelf_top;
}
