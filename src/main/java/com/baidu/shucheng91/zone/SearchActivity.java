/*
 * Hosts the search screen: an input box, a search button, a right-hand filter drawer and two
 * stacked fragments in one container. The history/hot-keyword fragment and the result fragment are
 * shown one at a time. Editing the text while results are visible resets the filters and swaps
 * back to history. doSearch saves the keyword, starts the result fragment's search and swaps to
 * results. The showingHistory flag and the button label record which of the two is visible. Child
 * fragments and listeners call back through SearchCallback and SearchHost, and the result fragment
 * borrows this activity's DataLoader.
 */
package com.baidu.shucheng91.zone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.ui.filebrowser.ScanResultActivity;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

public class SearchActivity extends BaseActivity implements SearchCallback, SearchHost {
    
    DrawerLayout drawerLayout;
    EditText searchInput;
    TextView searchButton;
    private SearchFragment historyFragment;
    SearchResultFragment resultFragment;
    
    private View clearButton;
    
    /**
     * True while the history fragment is the visible one; onTextChanged and doSearch flip it when
     * they swap fragments.
     */
    boolean showingHistory = true;
    private DataLoader dataPullover = new DataLoader();
    
    /**
     * Upper limit on the CommonUtils.countWords value of text that is still passed to the history
     * fragment as a live keyword lookup.
     */
    private static int maxLength = 10;
    
    private View.OnClickListener clearClickListener = new ClearClickListener(this);
    
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);

    private View.OnClickListener searchClickListener = new SearchFilterClickListener(this);

    private View.OnClickListener navClickListener = new SearchNavClickListener(this);
    
    private View.OnFocusChangeListener focusListener = new SearchFocusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        StatsAgent.onEvent(this, "search_page_start");
        
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dv)));
        
        initViews();
        initFragments();
        
        if (searchInput != null) {
            // Posted with a 10 ms delay, so the keyboard task runs after onCreate has returned
            // rather than during it.
            searchInput.postDelayed(new ShowKeyboardTask(this), 10);
        }
    }
    
    /**
     * 初始化View
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.el);
        // The drawer starts locked closed, so it cannot be swiped open; setDrawerOpen opens and
        // closes it programmatically.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(getDrawerListener());
        
        clearButton = findViewById(R.id.a1k);
        clearButton.setOnClickListener(clearClickListener);
        findViewById(R.id.dh).setOnClickListener(navClickListener);
        
        View topView = findViewById(R.id.eo);
        updateTopView(topView);
        
        searchButton = (TextView) findViewById(R.id.aj);
        searchButton.setOnClickListener(searchClickListener);
        // Disabled until the input holds text; updateSearchState switches it on and off as the
        // text changes.
        searchButton.setEnabled(false);
        
        searchInput = (EditText) findViewById(R.id.a1j);
        ViewUtils.moveCursorToEnd(searchInput);
        searchInput.requestFocus();
        if ("GT-I9200".equalsIgnoreCase(Build.MODEL)) {
            searchInput.setHint(R.string.l8);
        }
        
        TextWatcher textWatcher;
        // The config flag picks the watcher: SearchTextWatcher, built with the input view and 255,
        // or LimitlessTextWatcher.
        if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
            textWatcher = new SearchTextWatcher(this, searchInput, 255);
        } else {
            textWatcher = new LimitlessTextWatcher(this);
        }
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.setOnFocusChangeListener(focusListener);
        findViewById(R.id.es).setOnClickListener(navClickListener);
        findViewById(R.id.et).setOnClickListener(navClickListener);
    }
    
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final String historyTag = SearchFragment.class.getSimpleName();
        final String resultTag = SearchResultFragment.class.getSimpleName();
        
        // After recreation the fragment manager already holds both fragments under their
        // class-name tags. They are reused with history shown and results hidden, and no
        // duplicates are added.
        Fragment hf = fragmentManager.findFragmentByTag(historyTag);
        if (hf instanceof SearchFragment) {
            historyFragment = (SearchFragment) hf;
            Fragment rf = fragmentManager.findFragmentByTag(resultTag);
            if (rf instanceof SearchResultFragment) {
                resultFragment = (SearchResultFragment) rf;
                fragmentManager.beginTransaction().show(historyFragment).hide(resultFragment).commit();
                return;
            }
        }
        
        // On a fresh start both fragments are added to the same container and one is hidden.
        // Without a keyword extra, history is visible; with one, results are visible and history
        // is hidden.
        if (TextUtils.isEmpty(getKeyword())) {
            fragmentManager.beginTransaction().add(R.id.em, getHistoryFragment(), historyTag)
                    .add(R.id.em, getResultFragment(), resultTag)
                    .hide(getResultFragment()).commit();
        } else {
            fragmentManager.beginTransaction().add(R.id.em, getResultFragment(), resultTag)
                    .add(R.id.em, getHistoryFragment(), historyTag)
                    .hide(getHistoryFragment()).commit();
        }
    }
    
    /**
     * Copies the keyword extra into the input. When the extra is non-empty, ApplyKeywordRunnable
     * is posted to run on a later pass of the UI thread, after setInput's text change has been
     * handled; without an extra the input is cleared.
     */
    final void applyKeywordFromIntent() {
        String keyword = getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            setInput(keyword);
            if (searchInput != null) {
                searchInput.post(new ApplyKeywordRunnable(this));
            }
        } else {
            setInput("");
        }
    }
    
    public String getInput() {
        if (searchInput != null && searchInput.getText() != null) {
            return searchInput.getText().toString();
        }
        return "";
    }
    
    public String getKeyword() {
        return getIntent() != null ? getIntent().getStringExtra("keyword") : null;
    }
    
    @Override
    public void clickSearch() {
        if (searchClickListener != null) {
            searchClickListener.onClick(searchButton);
        }
    }

    @Override
    public void setInput(String keyword) {
        if (searchInput != null) {
            searchInput.setText(keyword);
            // Moves the cursor to the end of the new text; null text puts it at 0.
            searchInput.setSelection(keyword != null ? keyword.length() : 0);
        }
    }

    @Override
    public void openScanResult() {
        // Opens the file scanner in whole-search mode, with scan type 1001 and the current input
        // as key_word.
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("is_whole_search", true);
        intent.putExtra("scan_type", 1001);
        intent.putExtra("key_word", getInput());
        startActivity(intent);
    }
    
    private void setClearVisible(boolean show) {
        if (clearButton != null) {
            clearButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    private void setSearchEnabled(boolean enable) {
        searchButton.setEnabled(enable);
    }
    
    /**
     * Called on every text change. While history is visible it only updates the button state and
     * suggestions. While results are visible, any edit first refreshes history, clears all
     * filters, swaps back to the history fragment and relabels the button.
     */
    void onTextChanged(Editable text) {
        if (showingHistory) {
            updateSearchState(text);
        } else {
            hideHistory();
            SearchResultFragment resultFragment = getResultFragment();
            resultFragment.resetFilters();
            getSupportFragmentManager().beginTransaction().hide(resultFragment).show(getHistoryFragment()).commit();
            showingHistory = true;
            searchButton.setText(R.string.us);
            updateSearchState(text);
        }
    }
    
    private void updateSearchState(Editable text) {
        // Null and empty text both disable the search button and hide the clear button.
        boolean hasText = text != null && text.length() > 0;
        setSearchEnabled(hasText);
        setClearVisible(hasText);
        String t = text.toString();
        // Only text whose countWords value is at most maxLength is looked up. With maxLength 10,
        // text counting 11 still toggles the buttons but does not update the history fragment.
        if (CommonUtils.countWords(t) <= maxLength) {
            if (historyFragment != null) {
                historyFragment.searchKeyword(text == null ? "" : t);
            } 
        }
    }
    
    private void hideHistory() {
        SearchFragment hf = getHistoryFragment();
        hf.refreshSearch();
    }
    
    /**
     * Does nothing for empty input. Otherwise it hides the keyboard, records the keyword in
     * history, starts a shelf-plus-network search with no site id, shows the results and relabels
     * the button. Any exception is logged and swallowed, so the swap may stop partway.
     */
    final void doSearch() {
        try {
            String keyword = getInput();
            if (!TextUtils.isEmpty(keyword)) {
                CommonUtils.hideSoftInput(searchInput);
                if (historyFragment != null) {
                    historyFragment.saveHistory(keyword);
                    historyFragment.refreshHistory();
                }
                
                FragmentManager manager = getSupportFragmentManager();
                
                SearchResultFragment resultFragment = getResultFragment();
                // setKeyword runs before search, so a changed keyword clears the old results
                // before the new search fills the list.
                resultFragment.setKeyword(keyword);
                resultFragment.search(keyword, null, true);
                manager.beginTransaction().hide(getHistoryFragment()).show(resultFragment).commit();

                showingHistory = false;
                searchButton.setText(R.string.je);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
    
    @Override
    public void disableSearch() {
        if (searchButton != null) {
            searchButton.setEnabled(false);
        }
    }
    
    @Override
    public void enableSearch() {
        if (searchButton != null) {
            searchButton.setEnabled(true);
        }    
    }
    
    private SearchFragment getHistoryFragment() {
        if (historyFragment == null) {
            // Created once, on first use, with the current input as its keyword argument;
            // initFragments either assigns a restored instance or comes here.
            historyFragment = SearchFragment.newInstance(getInput()); 
        }
        return historyFragment;
    }
    
    private SearchResultFragment getResultFragment() {
        if (resultFragment == null) {
            resultFragment = SearchResultFragment.newInstance(getInput());
        }
        return resultFragment;
    }

    /**
     * The shared loader is handed to SearchResultFragment in onAttach and used for both filter and
     * result requests; a new one is made if the field is null.
     */
    public DataLoader getDataPullover() {
        if (dataPullover == null) {
            dataPullover = new DataLoader();
        }
        return dataPullover;
    }
    
    @Override
    public void setDrawerOpen(boolean open) {
        if (open) {
            StatsAgent.onEvent(this, "search_filter_page_start");
        }
        if (drawerLayout != null) {
            if (open) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }
    
    public android.support.v4.widget.DrawerLayout.DrawerListener getDrawerListener() {
        // Captures drawerLayout at call time; initViews calls this only after assigning
        // drawerLayout, so the listener gets the real layout.
        final DrawerLayout layout = drawerLayout;
        return new DrawerLockListener(this, layout);
    }
    
    @Override
    public void finish() {
        super.finish(true);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        
        // When isDrawerOpen reports the right drawer, back only closes it and the key is consumed; otherwise
        // normal key handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN 
                && keyCode == KeyEvent.KEYCODE_BACK
                && drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    
            setDrawerOpen(false);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }

    /**
     * Launches the screen with the keyword as the keyword extra; getKeyword reads it back, and
     * initFragments uses it to choose the first visible fragment.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }
    
}
