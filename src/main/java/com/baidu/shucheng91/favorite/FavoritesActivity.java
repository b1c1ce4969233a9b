/*
 * Favorites screen that places one of two panels in a shared FrameLayout, chosen by the
 * "show_view" intent extra: 0, the default, shows the favorites panel with a clear action in the
 * title bar, and 1 shows the bookmark list. onCreate must set the layout and run resetResults
 * before showView, because showView depends on the container field and on views found there. Both
 * panels are created lazily and then kept, and lifecycle callbacks go to whichever of them exist.
 * Back always finishes the activity.
 */
package com.baidu.shucheng91.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.panel.BasePanel;
import com.baidu.shucheng91.panel.PanelFactory;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

public class FavoritesActivity extends SlidingBackActivity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c6);
        setDecorBackgroundColor(0);
        onLoginSuccess();
        resetResults();
        onFileOperationFinished();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Either panel may still be null, because showView creates only the one it was asked for.
        if (null != bookmarkFragment) {
            bookmarkFragment.onStop();
        }
        if (subFragment != null) {
            subFragment.onStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != bookmarkFragment) {
            bookmarkFragment.onStop();
        }
        if (subFragment != null) {
            subFragment.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bookmarkFragment) {
            bookmarkFragment.onPause();
        }
        if (subFragment != null) {
            subFragment.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != bookmarkFragment) {
            bookmarkFragment.onStart();
        }
        if (subFragment != null) {
            subFragment.onStart();
        }
    }

    /** A bookmark tapped on a book's bookmark page comes back as the reader intent at that bookmark: it opens. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BookMarkListFragment.REQUEST_BOOKMARK && resultCode == RESULT_OK && data != null) {
            startActivity(data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void onLoginSuccess() {
    }

    private void resetResults() {
        View query = findViewById(R.id.qp);
        // The top bar turns white and is handed to updateTopView. The left title is hidden and the
        // image view beside it becomes the tap target.
        query.setBackgroundColor(Color.WHITE);
        updateTopView(query);
        TextView title = (TextView) findViewById(R.id.qs);

        title.setText("");
        title.setVisibility(View.GONE);
        ImageView view = (ImageView) findViewById(R.id.qr);
        view.setVisibility(View.VISIBLE);
        // The clickListener field is declared further down, but field initializers run at
        // construction, before onCreate, so it is already non-null here.
        view.setOnClickListener(clickListener);
        TextView text = (TextView) findViewById(R.id.e9);
        text.setText("");
        text.setOnClickListener(clickListener);
        // The right-hand text starts out empty and hidden; showView case 0 later gives it text and
        // a listener.
        text.setVisibility(View.GONE);
        TextView title2 = (TextView) findViewById(R.id.qu);
        // The container must be stored before showView runs; if it were null, panels would be
        // created but never attached.
        container = (FrameLayout) findViewById(R.id.p_);
    }

    private void onFileOperationFinished() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, the favorites panel. Values other than 0 and 1 match no
        // case, so no panel is shown.
        int whichToShow = intent.getIntExtra("show_view", 0);
        this.showView(whichToShow);
    }

    FavoritesFragment bookmarkFragment;

    private void showView(int which) {
        switch (which) {
            case 0:
                StatHelper.trackView(ApplicationInit.appContext,
                        "readProcessPage", null);
                // Both statistics events fire every time case 0 runs, including when an existing
                // panel is reused.
                StatsAgent.onEvent(FavoritesActivity.this, "read_progress_page_starts");

                if (bookmarkFragment == null) {
                    bookmarkFragment = (FavoritesFragment) PanelFactory.create(FavoritesFragment.class, this, this.getIntent().getExtras());
                    if (bookmarkFragment != null) {
                        if (bookmarkFragment.getPanelView() != null && container != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            container.addView(bookmarkFragment.getPanelView(), params);
                            bookmarkFragment.show();
                        }
                    }

                } else {
                    bookmarkFragment.show();
                }
                // Each case hides the other panel, so after a call at most one of the two is
                // visible.
                if (subFragment != null) {
                    subFragment.hide();
                }
                TextView txt = (TextView) findViewById(R.id.qu);
                txt.setText(R.string.ru);
                TextView text = (TextView) findViewById(R.id.e9);
                // The background is removed so that the text label replaces any drawable the
                // layout gave this view.
                text.setBackgroundDrawable(null);
                text.setText(R.string.et);
                text.setOnClickListener(new ClearFavoritesDialogListener(this));
                break;
            case 1:
                if (bookmarkFragment != null) {
                    bookmarkFragment.hide();
                }
                if (subFragment == null) {

                    // This panel gets the same extras as the favorites panel; if PanelFactory
                    // returns null, the field stays null.
                    subFragment = PanelFactory.create(BookMarkListFragment.class,this, this.getIntent().getExtras());
                    if (subFragment != null) {
                        if (subFragment.getPanelView() != null && container != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            container.addView(subFragment.getPanelView(), params);
                            subFragment.show();
                        }
                    }
                } else {
                    subFragment.show();
                }
                break;
        }

    }
    private BasePanel subFragment;
    private View.OnClickListener clickListener = new FinishClickListener(this);

    /**
     * 启动浏览收藏夹
     */
    public static void start(Context context) {
        // No extras are added, so show_view defaults to 0 and the favorites panel opens.
        Intent intent = new Intent(context, FavoritesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean catched = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is reported as handled, so the superclass never sees it; any other key
                // falls through to super.
                catched = true;

                this.finish();
                break;
        }
        return catched || super.onKeyDown(keyCode, event);
    }
}
