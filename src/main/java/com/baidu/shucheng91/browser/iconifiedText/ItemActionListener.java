/*
 * Receives clicks from FileListAdapter rows: a file's side button and the header button.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.view.View;

public interface ItemActionListener {
	public void onItemClick(int position, View view);

	public void onButtonClick(int position, View view);
}
