/*
 * Shows a set of books loaded in the background and lets the user buy either the whole set or a
 * chosen subset at a quantity-based discount. The set id comes from the int extra "link"; loading
 * runs through TaskExecutor and its results come back through the load callback. Each selection
 * change reaches updateSelection, which sums prices, picks a discount with getDiscount, formats
 * both totals and passes them to updateSummary. The buy button joins the chosen book ids and hands
 * them to a fresh BatchPayPage, whose result returns through payListener; the account listener is
 * added in initData and removed in onDestroy.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netprotocol.CombinationBookBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.payment.BatchPayListener;
import com.baidu.shucheng91.payment.BatchPayPage;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * A holder activity for book set detail. It requires <code>link</code> and
 * <code>title</code> as its extras. After created, user can click books to view detail
 * or buy the whole set at a lowered price.
 *
 */
public class CombinationBookActivity extends SlidingBackActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout titleBar;
    private ImageView backButton;
    TextView titleText;
    int bookId;

    private LinearLayout checkBar;
    private CheckBox selectAllBox;

    RelativeLayout buyBar;
    TextView selectedCountText;
    private TextView discountText;
    LinearLayout buyButton;

    TextView totalPriceText;
    private TextView originalPriceText;
    private DecimalFormat priceFormat;
    private Animation showAnimation;
    private Animation hideAnimation;
    ListView listView;
    /**
     * Books of the set in display order; used for the buy-all count, the empty check in
     * updateBuyBar and as the purchase list when buyAll is set.
     */
    List<CombinationBookBean.CombinationBook> books;
    /**
     * Maps a minimum selected count to a discount percent, where 100 means full price; the TreeMap
     * keeps keys ascending, which getDiscount relies on.
     */
    TreeMap<Integer, Integer> discountRules;
    CombinationBookAdapter adapter;

    EmptyStateView emptyStateView;
    final CombinationLoadCallback loadCallback = new CombinationLoadCallback(this);
    DrawableLoader drawableLoader;
    /**
     * True when the set is bought as a whole: every price counts and the check bar stays hidden;
     * when false, books are chosen one by one and already bought books add nothing to the total.
     */
    boolean buyAll = true;

    boolean payInProgress;
    int pendingCount = 0;
    DataLoader dataLoader = new DataLoader();

    boolean loggedIn;
    BatchPayPage batchPayPage;
    /**
     * Together with discountedTotal, holds the last raw total in hundredths given to formatPrice
     * and the last discounted total from formatDiscountedPrice; both are set only as side effects
     * of formatting.
     */
    private int price;
    private int discountedTotal;

    boolean busy;
    String bookName;

    AccountListenerAdapter accountListener = new CombinationBookUserInfoListener(this);
    BatchPayListener payListener = new CombinationPaymentCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a2);

        bindViews();
        initData();
        loadAnimations();
    }

    private void initData() {
        loggedIn = UserSession.isLoggedIn();
        // Registered before the link check, so onDestroy removes it even when the activity
        // finishes straight away.
        AccountManager.getInstance().addListener((AccountListener) accountListener);

        bookId = getIntent().getIntExtra("link", 0);
        // A missing or zero link closes the screen with a toast; none of the loaders, formats or
        // the rules map below are created then, and onDestroy null-checks the loader and adapter
        // for this case.
        if (bookId == 0) {
            finish();
            ToastHelper.showShortResId(R.string.fe);
        } else {
            discountRules = new TreeMap<Integer, Integer>();
            // Formats to three decimals rounding away from zero; callers then drop the third
            // digit, so 1250 hundredths becomes "12.500" and then "12.50", and any float error
            // that UP rounding lifts into the third digit is cut off.
            priceFormat = new DecimalFormat("0.000");
            priceFormat.setRoundingMode(RoundingMode.UP);
            drawableLoader = new DrawableLoader();
            emptyStateView = new EmptyStateView(this, findViewById(R.id.dz),
                    new CombinationRefreshListener(this));
            emptyStateView.setNoDataText(R.string.pt);

            loadBooks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void loadBooks() {
        // Shows the waiting state before the load runnable is queued on TaskExecutor.
        showWaiting(false, 0);
        TaskExecutor.execute(new CombinationLoadRunnable(this));
    }

    /**
     * In buy-all mode shows the whole set's book count and the buy bar and leaves the discount
     * label as it is; otherwise hides the discount label at 100 percent and else shows the percent
     * divided by ten, e.g. 85 gives 8.5. The struck-through original price appears only when the
     * two formatted prices differ.
     */
    final void updateSummary(boolean buyAll, String price, String newPrice, int discount) {
        if (buyAll) {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(getString(R.string.fd, books.size()));
            buyBar.setVisibility(View.VISIBLE);
        } else if (discount == 100) {
            discountText.setVisibility(View.INVISIBLE);
        } else {
            discountText.setText(getString(R.string.hf,
                    CommonUtils.decimalFormat.format(discount * 1.0f / 10)));
            discountText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(price, newPrice)) {
            totalPriceText.setText(getString(R.string.ty, newPrice));
            originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            totalPriceText.setText(getString(R.string.ty, newPrice));
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText(getString(R.string.tx, price));
        }
    }

    final void updateBuyBar() {
        if (checkBar != null) {
            // Hidden while buying the whole set or while busy; otherwise shown only when the set
            // has at least one book.
            if (buyAll || busy) {
                checkBar.setVisibility(View.INVISIBLE);
            } else {
                checkBar.setVisibility(books.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void bindViews() {
        titleBar = (RelativeLayout) findViewById(R.id.dt);
        backButton = (ImageView) findViewById(R.id.du);
        titleText = (TextView) findViewById(R.id.dv);

        titleText.setText(getIntent().getStringExtra("title"));

        checkBar = (LinearLayout) findViewById(R.id.dw);
        selectAllBox = (CheckBox) findViewById(R.id.dx);

        buyBar = (RelativeLayout) findViewById(R.id.dy);
        selectedCountText = (TextView) findViewById(R.id.e1);
        discountText = (TextView) findViewById(R.id.e3);
        buyButton = (LinearLayout) findViewById(R.id.e4);

        totalPriceText = (TextView) findViewById(R.id.e5);
        originalPriceText = (TextView) findViewById(R.id.e6);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        titleBar.setBackgroundColor(0xffffffff);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.e0);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        listView.setSelector(getResources().getDrawable(R.color.dh));
        listView.setDivider(getResources().getDrawable(R.color.dh));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(getResources().getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(this);

        buyButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        checkBar.setOnClickListener(this);
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.au);
        showAnimation.setAnimationListener(new AnimationStartShowListener(this));
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.x);
        hideAnimation.setAnimationListener(new AnimationEndHideListener(this));
    }

    public DataSetObserver getDataObserver() {
        return new ActivityDataObserver(this);
    }

    /**
     * Takes the currently selected books and the total item count. A non-empty selection with a
     * zero amount changes nothing. Otherwise select-all is ticked only when every item is
     * selected, the buy bar slides in if hidden, and prices are summed, skipping already bought
     * books unless the whole set is bought; e.g. prices 300 and 450 with the second bought give
     * 300, shown as "3.00".
     */
    public void updateSelection(ArrayList<CombinationBookBean.CombinationBook> selectedBooks, int amount) {
        int selectCount = selectedBooks.size();
        if (selectCount > 0) {
            if (amount != 0) {
                if (selectCount == amount) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }
                selectedCountText.setText(getString(R.string.ff, selectCount + ""));
                if (buyBar.getVisibility() != View.VISIBLE) {
                    buyBar.startAnimation(showAnimation);
                }
                int total = 0;
                int size = selectedBooks.size();
                for (int i = 0; i < size; i++) {
                    CombinationBookBean.CombinationBook book = selectedBooks.get(i);
                    if (buyAll) {
                        total += book.getPrice();
                    } else {
                        if (!book.isBought()) {
                            total += book.getPrice();
                        }
                    }
                }
                String price = formatPrice(total);
                int discount = getDiscount(selectCount);
                String newPrice = formatDiscountedPrice(total, discount);
                updateSummary(buyAll, price, newPrice, discount);
            }
        } else {
            // An empty selection slides the buy bar out and clears select-all; a zero amount also
            // hides the box, as there is nothing to select.
            if (buyBar.getVisibility() == View.VISIBLE) {
                buyBar.startAnimation(hideAnimation);
            }
            selectAllBox.setChecked(false);
            if (amount == 0) {
                selectAllBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; the pay page holds its own account listener, which
        // is dropped here as well.
        AccountManager.getInstance().removeListener(accountListener);
        if (batchPayPage != null) {
            batchPayPage.unregisterAccountListener();
        }
        if (drawableLoader != null) {
            drawableLoader.cancelAll();
        }
        if (adapter != null) {
            adapter.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless CommonUtils reports that 500 ms have elapsed, for every button
        // on this screen.
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        // The checkbox has already toggled itself when its click arrives, so its new state is read
        // as is; a click on the surrounding bar toggles the box by hand first. Both paths briefly
        // block double taps on the box and the bar.
        if (v.getId() == R.id.dx) {
            adapter.selectAll(selectAllBox.isChecked());
            CommonUtils.preventDoubleClick(selectAllBox, 450L);
            CommonUtils.preventDoubleClick(checkBar, 450L);
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.dw) {
            selectAllBox.setChecked(!selectAllBox.isChecked());
            CommonUtils.preventDoubleClick(selectAllBox, 450L);
            CommonUtils.preventDoubleClick(checkBar, 450L);
            adapter.selectAll(selectAllBox.isChecked());
            adapter.notifyDataSetChanged();
        }

        switch (v.getId()) {
            case R.id.du:
                finish();
                break;
            case R.id.e4:
                // Only one payment at a time: a tap while a payment is in progress shows a toast
                // and stops.
                if (payInProgress) {
                    ToastHelper.showShort(getString(R.string.fb));
                    return;
                }

                List<CombinationBookBean.CombinationBook> combinationBooks;
                if (buyAll) {
                    combinationBooks = books;
                } else {
                    combinationBooks = adapter.getSelectedBooks();
                }

                // Ids are joined with a trailing comma that is then deleted, e.g. books 11 and 12
                // give "11,12".
                StringBuilder idBuilder = new StringBuilder();
                for (CombinationBookBean.CombinationBook book : combinationBooks) {
                    idBuilder.append(book.getBookid()).append(",");
                }
                int length = idBuilder.length();
                idBuilder.delete(length - 1, length);
                // The previous pay page's account listener is dropped before a new page replaces
                // it.
                if (batchPayPage != null) {
                    batchPayPage.unregisterAccountListener();
                }

                // The set id, the chosen book ids and the book name go to the pay page; the
                // outcome arrives through payListener.
                batchPayPage = new BatchPayPage(this, String.valueOf(bookId), idBuilder.toString(), bookName);

                batchPayPage.setListener(payListener);
                batchPayPage.startPay();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their book under tag R.id.y; rows whose tag is not a book are ignored.
        Object tag = view.getTag(R.id.y);
        if (tag instanceof CombinationBookBean.CombinationBook) {
            CombinationBookBean.CombinationBook book = (CombinationBookBean.CombinationBook) tag;
            BookDetailActivity.start(this, book.getBookid(), null);
        }
    }

    /**
     * Divides hundredths by 100 and trims the third decimal, e.g. 999 gives "9.990" and then
     * "9.99"; also stores the raw total in price.
     */
    public String formatPrice(int price) {
        this.price = price;
        String n = priceFormat.format(price / 100.0f);
        return n.substring(0, n.length() - 1);
    }

    String formatDiscountedPrice(int price, int discount) {
        // Applies the discount percent and rounds up to a whole hundredth, e.g. 999 at 85 percent
        // is 849.15, ceiled to 850 and shown as "8.50".
        discountedTotal = (int) Math.ceil(discount / 100.0f * price);
        String n = priceFormat.format(discountedTotal / 100.0f);
        return n.substring(0, n.length() - 1);
    }

    /**
     * Walks thresholds in ascending order and keeps the last one the count reaches, so the highest
     * threshold reached wins; with rules 3 to 90 and 5 to 80, a count of 4 yields 90, 6 yields 80
     * and 2 keeps 100.
     */
    int getDiscount(int selectCount) {
        int discount = 100;
        if (!discountRules.isEmpty()) {
            Set<Integer> quantities = discountRules.keySet();
            for (Integer quantity : quantities) {
                if (selectCount >= quantity) {
                    discount = discountRules.get(quantity);
                }
            }
        }
        return discount;
    }

    /**
     * Builds the launch intent with the int extra "link" read by initData and the "title" shown in
     * the title bar.
     */
    public static void start(Context context, String title, int link) {
        Intent intent = new Intent(context, CombinationBookActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
