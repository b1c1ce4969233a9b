/*
 * Shows the end-of-book screen with a list of recommended books and a follow button. During
 * onCreate it wraps the window's content in a sliding layout and registers itself as that layout's
 * listener. A right slide closes just this screen, and a left slide also exits the reader beneath
 * it. The background dims in step with the slide offset. Recommendations load through AsyncTasks
 * kept in pendingTasks; those tasks are cancelled on pause and started again on resume if nothing
 * has been loaded. The follow button reflects and changes the book's push setting.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.view.HorizontalListView;
import com.baidu.shucheng91.common.view.TouchEventListener;
import com.baidu.shucheng91.push.PushConfigManager;
import com.baidu.shucheng91.push.PushStateCallback;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.util.Vector;

public class TextViewerEndRecommend extends BaseActivity implements TextEndSlidingListener {

    private TextView titleView;// 推荐文字
    private TextView actionView;// 关注文字
    private String bookName;// 书的名字
    private String siteId;// 网站站点ID
    private boolean isFinish;// 书是否完本
    String bookId;// 书的ID
    View followButton, loadingView, emptyView;
    HorizontalListView recommendList;
    RecommendAdapter recommendAdapter;
    /**
     * Tasks are tracked here so onPause can cancel them. onResume reloads only when this is empty
     * and the adapter has no items.
     */
    Vector<AsyncTask> pendingTasks = new Vector<AsyncTask>();
    private View.OnClickListener followClickListener = new LoginClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RecommendItemClickListener(this);
    PushStateCallback pushCallback = new PushToggleCallback(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is enabled before super.onCreate, while the window is set up.
        CommonUtils.enableHardwareAcceleration(getWindow());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bookName = intent.getStringExtra("book_name");
        bookId = intent.getStringExtra("book_id");
        siteId = intent.getStringExtra("site_id");
        // A missing "is_finish" extra counts the book as finished, which hides the follow button
        // in onResume.
        isFinish = intent.getBooleanExtra("is_finish", true);
        // The day or night theme is set before setupTransparentWindow reads windowBackground from
        // it.
        if (SettingPrefs.isDayMode()) {
            setTheme(R.style.gd);
        } else {
            setTheme(R.style.ge);
        }
        setupTransparentWindow();
        setContentView(R.layout.gr);
        String readId = ObleTecCompat.processBookId(bookId, siteId);
        // An empty processed ID is tracked as "-1".
        StatHelper.trackBookEnd(this, TextUtils.isEmpty(readId) ? "-1" : readId, bookName);

        findViewById(R.id.a6l).setOnClickListener(new RecommendCloseListener(this));
        titleView = (TextView) findViewById(R.id.h0);
        actionView = (TextView) findViewById(R.id.a6m);
        followButton = findViewById(R.id.a6n);

        followButton.setOnClickListener(followClickListener);
        loadingView = findViewById(R.id.a6o);
        emptyView = findViewById(R.id.a6p);
        recommendList = (HorizontalListView) findViewById(R.id.wq);
        recommendList.setOnDispatchTouchEventListener(getOnDispatchTouchEventListener());
        recommendAdapter = new RecommendAdapter(this);
        recommendList.setAdapter(recommendAdapter);
        // 21 dp between list items, converted to pixels for this screen.
        int margin = EngineUtils.dpToPx(this, 21.0F);
        recommendList.setDividerWidth(margin);
        recommendList.setOnItemClickListener(itemClickListener);

        loadRecommendations();
    }

    private void setupTransparentWindow() {
        Window window = getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The window and decor backgrounds are cleared, so onSlideOffset's dimming color and the
        // moved content's own background are what show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        decorView.setBackgroundDrawable(null);
        // The theme's window background is copied onto the content view, so the content keeps its
        // look after leaving the decor.
        TypedArray array = getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        int resId = array.getResourceId(0, 0);
        array.recycle();
        View contentView = decorView.getChildAt(0);
        contentView.setBackgroundResource(resId);
        // The decor's first child is moved into the sliding layout, which then fills the decor, so
        // the whole screen can be dragged.
        decorView.removeView(contentView);
        TextEndSlidingLayout sliderLayout = new SlideExitHintLayout(this);
        sliderLayout.setContentView(contentView);
        decorView.addView(sliderLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sliderLayout.setSlidingListener(this);
    }

    @Override
    public void onSlideLeft() {
        // The reader activity under this screen is popped from the stack and exited without an
        // animation before this screen finishes with its own exit animation.
        BaseActivity activity = ActivityStackManager.getInstance().popActivityOfType(
                new TextViewerActivityFilter(this));
        if (activity instanceof TextViewerActivity) {
            ((TextViewerActivity) activity).exitReader();
            activity.overridePendingTransition(0, 0);
        }
        super.finish();
        overridePendingTransition(0, R.anim.u);
    }

    @Override
    public void onSlideRight() {
        // A right slide finishes only this screen, with no transition, and leaves the reader open.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSlideOffset(float offset) {
        // Left and right slides dim the same way: offset 0 gives alpha 85, 0.5 gives 42 and 1
        // gives 0 (fully clear).
        float offAbs = Math.abs(offset);
        getWindow().getDecorView().setBackgroundColor(Color.argb((int) ((1 - offAbs) * 85), 0, 0, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload starts only when no items are loaded and no task is running, so returning from
        // pause retries a load that was cancelled.
        if (recommendAdapter.getCount() == 0 && pendingTasks.size() == 0) {
            loadRecommendations();
        }
        titleView.setText("《" + bookName + "》");

        boolean isCmls = ObleTecCompat.isCMLSite(siteId);
        // The follow button appears only for a book that is not finished and not from a CML site,
        // with its selected state taken from the push setting.
        boolean finish = !isCmls && !isFinish;
        if (finish) {
            actionView.setText(R.string.cj);
            followButton.setVisibility(View.VISIBLE);
            followButton.setSelected(PushConfigManager.isPushEnabled(bookId, new PushStateSyncCallback(this)));
        } else {
            actionView.setText(R.string.ck);
            followButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pendingTasks.size() > 0) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                // cancel(true) allows running tasks to be interrupted, and the vector is emptied,
                // so onResume can start a fresh load.
                pendingTasks.get(i).cancel(true);
            }
            pendingTasks.removeAllElements();
        }
    }

    public TouchEventListener getOnDispatchTouchEventListener() {
        // Each call returns a new listener bound to this activity.
        return new RecommendTouchListener(this);
    }


    private void loadRecommendations() {
        // The book ID is the task's only parameter.
        new RecommendLoadTask(this).execute(bookId);
    }
}
