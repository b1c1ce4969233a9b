/*
 * Single-method callback that hands a String to its implementer through onTextSelected.
 */
package com.baidu.shucheng91.share;

public interface ShareTextCallback {

	void onTextSelected(String text);
}
