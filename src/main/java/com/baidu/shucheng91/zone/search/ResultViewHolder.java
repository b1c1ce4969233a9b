package com.baidu.shucheng91.zone.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.SearchResultBean;

/**
 * The views of one search result row and the result it shows; for a book on the shelf, bookPath
 * is its file.
 */
public class ResultViewHolder {
    public ImageView coverView;
    public TextView nameView;
    public TextView descView;
    public TextView authorView;
    public TextView typeView;
    public TextView sizeView;
    public TextView localMarkView;
    public View netMarkView;
    public TextView actionView;
    CoverImageCallback coverCallback;
    public SearchResultBean.SearchResult result;
    public String bookPath;
}
