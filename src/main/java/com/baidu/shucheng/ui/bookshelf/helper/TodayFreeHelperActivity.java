/*
 * Full-screen activity that shows recommended books, passed in by start as intent extras, in a
 * ViewPager with a circle indicator. Each book gets a fragment, and one more fragment is added
 * last when the extra info carries a books URL. The header shows the day and month from the server
 * time in that info, or from the device clock if it cannot be parsed. Without a non-empty book
 * list no views are set up; the back key, the close view and that case all leave through a 350 ms
 * delayed finish.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.netprotocol.BookShelfRecommendBean;
import com.baidu.netprotocol.BookShelfRecommendBean.BooksBean;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.helper.todayfree.BookRecommendFragment;
import com.baidu.shucheng.ui.bookshelf.helper.todayfree.CircleIndicator;
import com.baidu.shucheng.ui.bookshelf.helper.todayfree.FragmentListAdapter;
import com.baidu.shucheng.ui.bookshelf.helper.todayfree.ScaleTransformer;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayFreeHelperActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<BooksBean> books;
    private List<Fragment> fragments = new ArrayList<>();
    private BookShelfRecommendBean.Other other;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b3);

        // An invalid intent skips logging and view setup, and the activity closes after the delay.
        boolean readOk = readIntent();

        if(readOk) {
            BookshelfOps.logTodayLimitedPage();
            setupViews();
        } else {
            finishWithDelay();
        }
    }

    /**
     * @return true 如果有效, false 无效
     */
    private boolean readIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            return false;
        }

        // The unchecked cast expects an ArrayList of BooksBean, as start puts in; the other info
        // is optional and may be null.
        books = (ArrayList<BooksBean>) intent.getSerializableExtra(BOOKS_KEY);
        boolean valid = books != null && !books.isEmpty();

        other = (BookShelfRecommendBean.Other) intent.getSerializableExtra(OTHER_INFO_KEY);

        return valid;
    }

    private void setupViews() {
        bindClickListeners();
        setupDate();
        setupViewPager();
        setupIndicator();
    }

    private void bindClickListeners() {
        findViewById(R.id.jw).setOnClickListener(this);
    }

    /**
     * "dd" gives a two-digit day such as "05", and "MMMM" gives the full month name in the default
     * locale.
     */
    @SuppressLint("SimpleDateFormat")
    private void setupDate() {
        Date date = parseCurrentTime();

        setDayText(new SimpleDateFormat("dd").format(date));
        setMonthText(new SimpleDateFormat("MMMM").format(date));
    }

    @SuppressLint("SimpleDateFormat")
    private Date parseCurrentTime() {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(other.getCurrent_time());
        } catch (Exception e) {
            e.printStackTrace();
            date = currentDate();
        }
        return date;
    }

    private Date currentDate() {
        return new Date();
    }

    private void setDayText(String day) {
        ((TextView)findViewById(R.id.jr)).setText(getString(R.string.dc, day));
    }

    private void setMonthText(String month) {
        ((TextView)findViewById(R.id.js)).setText(month);
    }

    /**
     * Book fragments get their list index, and the URL fragment, if any, comes last. An offscreen
     * limit of 3 keeps up to three pages on each side alive, and true reverses the drawing order
     * for the transformer.
     */
    private void setupViewPager() {
        this.viewPager = (ViewPager) findViewById(R.id.ju);
        for (int i = 0; i < books.size(); i++) {
            BooksBean booksBean = books.get(i);
            fragments.add(BookRecommendFragment.newInstanceForBook(booksBean, i));
        }
        addOtherFragment();
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageTransformer(true, new ScaleTransformer());
        this.viewPager.setAdapter(adapter);
    }

    private void addOtherFragment() {
        if (other != null && !TextUtils.isEmpty(other.getBooks_url())) {
            fragments.add(BookRecommendFragment.newInstanceForUrl(other.getBooks_url()));
        }
    }

    /**
     * Reads the viewPager field that setupViewPager assigns, so it must run after it, as
     * setupViews does.
     */
    private void setupIndicator() {
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.jv);
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(this.viewPager);
    }

    private static final String BOOKS_KEY = "BOOKS_KEY";
    private static final String OTHER_INFO_KEY = "other_info_key";

    /**
     * Books must be non-empty, or the activity closes at once; other may be null.
     */
    public static void start(Context context, ArrayList<BooksBean> books, BookShelfRecommendBean.Other other) {
        Intent intent = new Intent(context, TodayFreeHelperActivity.class);
        intent.putExtra(BOOKS_KEY, books);
        intent.putExtra(OTHER_INFO_KEY, other);
        context.startActivity(intent);
    }

    /**
     * The back key is consumed and handled with the same delayed finish as the close view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithDelay();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless CommonUtils.isIntervalElapsed(500) returns true.
        if(CommonUtils.isIntervalElapsed(500)) {
            switch (v.getId()) {
                case R.id.jw:
                    finishWithDelay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears full-screen mode first, then posts FinishActivityRunnable 350 ms later on a Handler
     * bound to the calling thread's looper.
     */
    private void finishWithDelay() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        Handler handler = new Handler();
        handler.postDelayed(new FinishActivityRunnable(this), 350);
    }
}
