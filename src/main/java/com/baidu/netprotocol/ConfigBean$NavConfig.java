package com.baidu.netprotocol;

import java.io.Serializable;

/**
 * One navigation entry. Gson fills these public fields from the same-named JSON keys.
 */
public class ConfigBean$NavConfig implements Serializable {
	public String title;
	public String urltype;
	public String url;
}
