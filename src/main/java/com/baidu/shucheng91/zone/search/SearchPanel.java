/*
 * Drives a keyword-suggestion dropdown. It builds a ListView inside the given container, feeds
 * typed keywords to a background KeywordSearchThread, and receives results through its Handler.
 * The Handler updates the SearchResultAdapter and shows or hides the container with animations.
 * Results posted from any thread through postKeywordResults reach the adapter on the handler's
 * thread. Clicks and the end of the hide animation go to the package's listener classes, which
 * reach back into the panel's package-visible fields.
 */
package com.baidu.shucheng91.zone.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.view.listproxy.EnhancedListViewProxy;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SearchPanel {

	EnhancedListViewProxy searchView;
    
    private KeywordSearchThread searchThread;
    SearchResultAdapter adapter;
    RequestQueue requestQueue;
    
    HashMap<String, BookInfo> bookMap;
    
    private Activity activity;
    ViewGroup container;
    private Animation showAnimation, hideAnimation;
    
    SearchListener listener;
    
    final Lock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();

    /**
     * Created during field initialization, before the constructor body, so it binds to the Looper
     * of the thread that constructs the panel.
     */
    Handler handler = new SearchMessageHandler(this);
    
    public SearchPanel(Activity activity, ViewGroup container) {
        super();

        this.activity = activity;
        this.container = container;
        
        // init runs after all field initializers, including itemClickListener and
        // animationListener declared further down, so both are non-null when wired there.
        init();
    }

    private void init() {
    	requestQueue = Volley.newRequestQueue(activity);
    	
        adapter = new SearchResultAdapter(activity);

        searchView = new EnhancedListViewProxy();
        ListView lv = searchView.create(activity);
        searchView.setDivider((Drawable) null);
        searchView.setDividerHeight(0);
        searchView.setOnItemClickListener(itemClickListener);
        searchView.setAdapter(adapter);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(lv, lp);
        
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.aw);
        showAnimation.setDuration(150);

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.u);
        hideAnimation.setDuration(150);
        hideAnimation.setAnimationListener(animationListener);
        
    }

    /**
     * The keyword is set on the adapter first in either case so rows highlight it. An empty
     * keyword hides the panel. A non-empty one starts or feeds the search unless AdaptConfig
     * disables suggestions.
     */
    public void updateKeyword(String keyword, boolean isTimeout) {
        if (adapter != null) {
            adapter.setKeyword(keyword);
            if (!TextUtils.isEmpty(keyword)) {
            	if (!AdaptConfig.getInstance().isSearchSuggestDisabled()) {
            		startSearch(keyword);
            	}
            } else {
            	hide();
            }
        }
    }
    
    private void startSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The thread is created once, with the first keyword, and then reused. Every keyword,
            // the first included, is then passed through updateKeyword.
            if (searchThread == null) {
            	searchThread = new KeywordSearchThread(this, keyword);
            	searchThread.start();
            }
            
            searchThread.updateKeyword(keyword);
        }
    }
    
    public void show() {
        if (container != null && container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            container.startAnimation(showAnimation);
        }
    }

    /**
     * The container stays VISIBLE until hideAnimation ends, when SearchAnimationListener sets it
     * GONE. clearAnimation first stops any running show animation.
     */
    public void hide() {
        if (container != null && container.getVisibility() == View.VISIBLE) {
        	container.clearAnimation();
        	container.startAnimation(hideAnimation);
        }
    }
    
    /**
     * Skips the animation and its listener entirely.
     */
    public void hideImmediately() {
        if (container != null) {
        	container.clearAnimation();
        	container.setVisibility(View.GONE);
        }
    }

    public void setBookMap(HashMap<String, BookInfo> map) {
    	bookMap = map;
    	adapter.setBookMap(map);
    }
    
    public void destroy() {
    	if (requestQueue != null) {
    		// cancelAll(this) cancels the requests tagged with this panel before the queue is
    		// stopped.
    		requestQueue.cancelAll(this);
    		requestQueue.stop();
    	}
    	
        if (container != null) {
            container.startAnimation(hideAnimation);
            // Once the container is nulled, SearchAnimationListener finds no container when the
            // hide animation ends and leaves its visibility alone, and later show and hide calls
            // do nothing.
            container = null;
        }
        
        if (searchThread != null) {
            searchThread.interrupt();
        }
    }

    public void postKeywordResults(String keyword, ArrayList<KeywordItem> list) {
        // Packs the list into a bundle under "netKeywordList" for the 10003 case of
        // SearchMessageHandler.
        Message msg = handler.obtainMessage(10003);
        Bundle data = new Bundle();
        data.putSerializable("netKeywordList", list);
        data.putString("keyword", keyword);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

    private Animation.AnimationListener animationListener = new SearchAnimationListener(this);
    
    public void setListener(SearchListener l) {
    	listener = l;
    }
    
}
