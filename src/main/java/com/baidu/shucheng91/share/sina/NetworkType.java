package com.baidu.shucheng91.share.sina;

/**
 * 网络类型
 * 
 * 包括移动网络、WiFi 和无连接.
 */
public enum NetworkType {
	/**
	 * The declaration order sets ordinal(), so keep it wherever ordinals are stored or compared.
	 */
	Mobile,
	WIFI,
	NOWAY
}
