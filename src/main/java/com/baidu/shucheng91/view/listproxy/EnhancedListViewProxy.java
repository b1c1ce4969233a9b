/*
 * Builds one ListView per proxy, styled with a transparent selector and cache hint, no fading edge
 * and no scrolling cache, plus a non-selectable footer view inflated from a layout resource.
 * create must run first: before it, listView is null and every setter does nothing. setAdapter
 * wraps the caller's adapter in HeaderFooterAdapter with the header and footer ItemHolder lists.
 * Scroll events pass through ScrollForwarder, which reads this proxy's scrollListener and
 * loadMoreListener.
 */
package com.baidu.shucheng91.view.listproxy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnhancedListViewProxy extends BaseViewProxy {

    private AtomicBoolean created = new AtomicBoolean(false);
    private ArrayList<ItemHolder> headerItems;
    private ArrayList<ItemHolder> footerItems;

    private View footerView;
    private ListView listView;
    private ListAdapter wrappedAdapter;

    private AbsListView.OnScrollListener internalScrollListener = new ScrollForwarder(this);
    LoadMoreListener loadMoreListener;
    AbsListView.OnScrollListener scrollListener;

    public EnhancedListViewProxy() {
    }

    public ListView create(Context context) {
        // The compare-and-set lets exactly one create call succeed per proxy, even across threads;
        // any later call throws.
        if (created != null && !created.compareAndSet(false, true))
            throw new IllegalStateException("EnhancedListViewProxy has created!");
        initLists(context);
        // Passing null makes bindListView construct a fresh ListView.
        setup(context, null);
        return listView;
    }

    private void initLists(Context context) {
        headerItems = new ArrayList<ItemHolder>();
        footerItems = new ArrayList<ItemHolder>();
    }

    private void setup(Context context, ListView listView) {
        inflateFooter(context);
        bindListView(context, listView);
        // The footer is added before any setAdapter call and marked not selectable, so taps on it
        // produce no item click.
        this.listView.addFooterView(footerView, null, false);
    }


    private void inflateFooter(Context context) {
        footerView = View.inflate(context, R.layout.fo, null);
    }

    private void bindListView(Context context, ListView listView) {
        this.listView = listView == null ? new ListView(context) : listView;
        this.listView.setDrawSelectorOnTop(false);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.listView.setFadingEdgeLength(0);
        this.listView.setCacheColorHint(Color.TRANSPARENT);
        this.listView.setFooterDividersEnabled(true);
        this.listView.setHeaderDividersEnabled(true);
        // Load-more depends on this forwarder, which keeps working only while nothing else
        // replaces the list's single scroll listener.
        this.listView.setOnScrollListener(internalScrollListener);
    }


    public void setSelection(int postion) {
        if(listView!=null) listView.setSelection(postion);
    }

    public void setDivider(Drawable drawable){
        if(listView!=null) listView.setDivider(drawable);
    }

    public void setDividerHeight(int height){
        if(listView!=null) listView.setDividerHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        if(listView!=null) listView.setOnItemClickListener(listener);
    }


    public void setAdapter(ListAdapter adapter){
        if(listView!=null) {
            // A null adapter is passed through as null, clearing the list, instead of being
            // wrapped.
            if(adapter!=null){
                wrappedAdapter = new HeaderFooterAdapter(adapter, headerItems, footerItems);
            }else wrappedAdapter = null;
            listView.setAdapter(wrappedAdapter);
        }
    }


    public boolean hasFooterView(){
        // True only when the list exists, holds at least one footer and the footer view was
        // inflated; ScrollForwarder gates load-more on it.
        return !(listView == null || listView.getFooterViewsCount() == 0 || footerView== null);
    }

}
