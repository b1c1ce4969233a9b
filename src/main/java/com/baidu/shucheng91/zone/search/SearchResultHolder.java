/*
 * Per-row view references for book rows, stored as the row view's tag; filePath holds the bound
 * book's path for item clicks.
 */
package com.baidu.shucheng91.zone.search;

import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng91.bookshelf.BookShelfImageView;

public class SearchResultHolder {

    public BookShelfImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public TextView infoView;
    public Button detailButton;
    public String filePath;

}
