/*
 * Callback that receives the page number accepted by GoToPageClickListener.
 */
package com.baidu.shucheng91.bookread.pdf.view;

public interface PageSelectListener {
    void onPageSelected(int page);
}
