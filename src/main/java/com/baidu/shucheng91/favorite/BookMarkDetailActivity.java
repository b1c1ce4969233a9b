/*
 * Hosts one bookmark-list panel inside a FrameLayout under a title bar, taking the title from the
 * "showName" extra and passing the whole extras bundle to the panel. onCreate must find the views
 * before loading content, because loadContent reads titleView and container. Lifecycle callbacks
 * are forwarded to the panel, and the options menu goes to it first while it is showing. Without
 * extras the activity finishes at once.
 */
package com.baidu.shucheng91.favorite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.panel.BasePanel;
import com.baidu.shucheng91.panel.PanelFactory;
import com.nd.android.pandareader.dudu.R;

public class BookMarkDetailActivity extends BaseActivity {

    private TextView titleView;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dk);

        initPlaceholder();
        initViews();
        loadContent();
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.qs);
        TextView btnMenu = (TextView) findViewById(R.id.e9);
        textView.setBackgroundResource(R.drawable.ce);
        // The text is cleared, so only the background drawable remains visible on this view.
        textView.setText("");
        textView.setOnClickListener(new CloseClickListener(this));

        btnMenu.setOnClickListener(new MenuClickListener(this));
        titleView = (TextView) findViewById(R.id.qu);
        container = (FrameLayout) findViewById(R.id.p_);
    }
    private BasePanel contentFragment;

    private void loadContent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (titleView != null) {
                String fileName = bundle.getString("showName");
                titleView.setText(fileName);
            }
            // The panel is created only once; a later call refreshes and shows the existing panel
            // instead of adding a second view to the container.
            if (contentFragment == null) {
                contentFragment = PanelFactory.create(BookmarkListPage.class,this,bundle);
                if (contentFragment != null) {
                    // If the panel has no view or the container was not found, the panel is kept
                    // but is never attached or shown.
                    if (contentFragment.getPanelView() != null && container != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        container.addView(contentFragment.getPanelView(), params);
                        contentFragment.show();
                    }
                }
            } else {
                contentFragment.onRefresh();
                contentFragment.show();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (contentFragment != null) {
            contentFragment.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentFragment != null) {
            contentFragment.onStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contentFragment != null) {
            contentFragment.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentFragment != null) {
            contentFragment.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity, but the key event is still passed on to the
                // superclass afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean catched = false;
        // If the panel returns true, || short-circuits and the superclass method is never called;
        // otherwise the superclass result decides.
        if (contentFragment != null && contentFragment.isShowing()) {
            catched = contentFragment.onCreateMenu(menu);
        }
        return catched || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean catched = false;
        if (contentFragment != null && contentFragment.isShowing()) {
            catched = contentFragment.onMenuItemSelected(item);
        }
        return catched || super.onOptionsItemSelected(item);
    }

}
