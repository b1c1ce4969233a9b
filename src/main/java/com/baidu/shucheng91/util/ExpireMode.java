/*
 * Three expiry modes; the enum itself gives none of them any behaviour.
 */
package com.baidu.shucheng91.util;

enum ExpireMode {
	DEAFULT, TIME, DAY
}
