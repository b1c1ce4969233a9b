package com.baidu.netprotocol;

import java.io.Serializable;

/**
 * Gson writes these public fields from the same-named keys; values stay as raw strings.
 */
public class ConfigBean$AdConfig implements Serializable {
	/** 阅读器是否展示广告 */
	public String is_show;
	/** 广告类型 */
	public String type;
	public String chapter_jump;
}
