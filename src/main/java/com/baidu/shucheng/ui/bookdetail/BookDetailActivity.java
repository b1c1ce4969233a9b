/*
 * Drives the book detail screen: it binds the base book info into views, works out the sale and
 * list prices, and routes clicks to payment, sharing, the voting dialogs, comments and the epub
 * download or reading flow. The price code in onBookDetailPrepared reads fields that
 * onBookDetailBound sets (isEpubBook, epubUrl, isBenefit, discountPercent). It fills priceArgs and
 * isFreeBook through applyEpubDiscount, applyEpubPrice, formatPrice and updateBuyButton. Prices
 * are divided by 100 and turned into two-decimal strings. Epub clicks record pendingAction before
 * starting a download, and handleBuyAction and onDestroy later read it; the payment and epub
 * receivers listen on actions built from bookId.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netprotocol.BookCommentBean;
import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.netprotocol.BookDiscount;
import com.baidu.netprotocol.BookHeroesBean;
import com.baidu.netprotocol.BookPrice;
import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.view.linearlayout.AverageLinearLayout;
import com.baidu.shucheng.ui.view.textview.EllipsisTextView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.payment.PayDialogController;
import com.baidu.shucheng91.payment.SingleBookPayHelper;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Codec;
import com.nd.android.pandareaderlib.util.ScreenUtils;
import com.nd.android.pandareaderlib.util.Logger;

import cn.stats.agent.StatsAgent;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDetailActivity extends BaseBookDetailActivity implements View.OnClickListener {

    /**
     * Replaced on every pay click, after the previous helper's listener is unregistered, so only
     * the newest helper stays registered; onDestroy unregisters the last one.
     */
    private SingleBookPayHelper payHelper;
    protected TextView discountBadge;

    /**
     * Created on the first share click and reused afterwards; it also gets every onActivityResult
     * and has its receivers removed in onDestroy.
     */
    private SharePopupMenu2 shareHelper;
    protected View infoButton;

    protected FullShowListView commentListView;

    /**
     * Copied from the book info in onBookDetailBound; with a zero discount it lets
     * bindDiscountBadge show the benefit badge, and it lets the non-epub buy click go on to the
     * chapter list.
     */
    protected boolean isBenefit;
    /**
     * Filled by the price code: [0] the description tag, [1] the list price in cents, [2] the
     * price after discount in cents when one applies. The field outlives a single
     * onBookDetailPrepared call, and applyEpubDiscount and the final fallback only fill it while it
     * is null.
     */
    protected Object[] priceArgs;

    private View shareButton;

    private FullShowListView heroListView;

    /**
     * Set in onBookDetailBound and read by the price code, onClick and buildEpubFile; it stays
     * false until then, so clicks before binding take the non-epub paths.
     */
    boolean isEpubBook = false;
    /** Discount percent of the book last shown; 0 when none. */
    int discountPercent;

    /**
     * Part download URL handed to EpubDownloadManager.download; set in onBookDetailBound.
     */
    private String epubUrl;

    /**
     * Cache for getBookshelfPath; null until a shelf row for bookId is found.
     */
    private String bookshelfPath;

    /**
     * Records which epub action started a download or read: -1 none, 0 from the R.id.dn click, 2
     * from openBookReader, 3 from the R.id.he or R.id.hd click, 4 from the R.id.hp click.
     * handleBuyAction acts on 0 and 4, and onDestroy unregisters epubReceiver for the other
     * values.
     */
    int pendingAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countDownView != null && bookInfo != null && bookInfo.getBuy_status() == 0) {
            countDownView.refresh();
        }
    }

    @Override
    protected void onPause() {
        // Open dialogs are dismissed and the countdown stopped in the background; onResume starts
        // the refresh again for unbought books.
        super.onPause();
        if (rewardHelper != null) {
            rewardHelper.dismiss();
        }
        if (monthlyTicketHelper != null) {
            monthlyTicketHelper.dismiss();
        }
        if (countDownView != null) {
            countDownView.stop();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        discountBadge = (TextView) findViewById(R.id.h1);

        infoButton = findViewById(R.id.i3);
        shareButton = findViewById(R.id.dp);
        // onResume, onPause and refreshCountDown all check this view for null, so they are
        // harmless before initViews runs.
        countDownView = (CountDownView) findViewById(R.id.hi);
        countDownView.setCallback(createCountDownCallback());

        downloadLayout = findViewById(R.id.he);
        downloadLayout.setOnClickListener(this);
        downloadProgressBar = (ProgressBar) findViewById(R.id.hf);
        downloadProgressText = (TextView) findViewById(R.id.hg);

        infoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        findViewById(R.id.hh).setOnClickListener(this);

        commentListView = (FullShowListView) findViewById(R.id.i1);

        ArrayList<BookCommentBean.BookComment> data = new ArrayList<>();

        ArrayList<BookCommentBean.BookTopComment> topData = new ArrayList<>();

        BookCommentAdapter adapter = new BookCommentAdapter(this, data, topData,
                drawableLoader, dataLoader);
        commentListView.setAdapter(adapter);

        // Hero list padding is derived from the screen width, a 20dp side padding, the avatar size
        // dimension and a margin of 5, all handed to CommonUtils.setHorizontalPadding.
        int maxWidth = ScreenUtils.getScreenWidth(this);
        int horizontalPadding = CommonUtils.dipToPixels(this, 20.0F);

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.dd);

        // initExtraViews reads actionButton's parent, so actionButton must already be set by the
        // time initViews gets here.
        initExtraViews();
        heroListView = (FullShowListView) findViewById(R.id.gs);
        int commentHMargin = 5;
        CommonUtils.setHorizontalPadding(heroListView, horizontalPadding, maxWidth, avatarSize, commentHMargin);
        ArrayList<BookHeroesBean.UserInfo> heroList = new ArrayList<>();
        BookHeroesAdapter heroesAdapter = new BookHeroesAdapter(this, heroList, drawableLoader);
        heroListView.setAdapter(heroesAdapter);
        heroListView.setOnItemClickListener(new HeroItemClickListener(this, heroesAdapter));

        commentListView.setOnItemClickListener(
                new CommentItemClickListener(this, adapter));
        // Top comments get a TopCommentWebListener bound to this activity, separate from the plain
        // item clicks above.
        adapter.setListener(
                new TopCommentWebListener(this));
    }


    /** The bottom bar holding the read/listen/catalog buttons; it gives way to the download progress. */
    private void initExtraViews() {
        bottomLayout = (View) actionButton.getParent();
    }

    /** A book is paid unless the price code found it free. */
    boolean isPaidBook() {
        return !isFreeBook;
    }

    private Callback createCountDownCallback() {
        return new HideAndRefreshCallback(this);
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        registerPaymentReceiver();
        registerEpubReceiver();
    }

    private void registerPaymentReceiver() {
        IntentFilter filter = new IntentFilter(PayDialogController.purchaseAction(bookId));

        LocalBroadcastManager.getInstance(this).registerReceiver(
                paymentReceiver, filter);
    }

    private void registerEpubReceiver() {
        // The action comes from EpubDownloadManager.buildInfoKey, so only download info for this
        // bookId is received.
        IntentFilter filter = new IntentFilter(EpubDownloadManager.buildInfoKey(bookId));
        LocalBroadcastManager.getInstance(this).registerReceiver(epubReceiver, filter);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        loadBookDetail();
    }

    /**
     * Hands the current bookInfo to PriceCacheRunnable on TaskExecutor; nothing runs while
     * bookInfo is null.
     */
    protected void resetResults() {
        runBackgroundTask(bookInfo);
    }

    @Override
    public String getRequestFormatType() {
        // "2" when the shelf already has a file for bookId, an empty string otherwise.
        return BookshelfManager.isBookFileExisting(bookId) ? "2" : "";
    }

    private void loadBookDetail() {
        // Despite the name, this sends the comment list request for bookId and lets
        // CommentLoadCallback handle the reply; onLoginSuccess and onActivityResult reuse it.
        dataLoader.loadAsync(RequestType.ACT, 7001, UrlBuilder.getCommentListUrl(bookId, 1, 3, true),
                BdwxResponse.class, null, null, new CommentLoadCallback(this),
                true);
    }


    void animateFadeOut(final View viewToHide) {
        // Fades the view from full to zero alpha over 500 ms; HideAfterAnimationListener gets the
        // view and receives the animation's end. onBookDetailPrepared uses it for the price layout
        // when no price period applies.
        ObjectAnimator right_out = ObjectAnimator
                .ofFloat(viewToHide, "alpha", 1.0F, 0.0F);
        right_out.setDuration(500L);
        right_out.addListener(new HideAfterAnimationListener(this, viewToHide));
        right_out.start();
    }

    void handleBuyAction(String sourceTag) {
        // Continues the epub action stored in pendingAction: 0 opens the book by id with the given
        // tag, 4 opens the local epub, and any other value, -1 included, does nothing.
        switch (pendingAction) {
            case 0:
                readerLauncher.openBookById(this, sourceTag, true, true);
                break;
            case 4:
                readerLauncher.openLocalEpub(this, bookId, sourceTag, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to shareHelper first when it exists. Code 101 refreshes the account
        // whatever the result; 102 reloads the comment list only on RESULT_OK; 200, used by the
        // infoButton click, and 201 reload it whatever the result.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 101) {
            AccountManager.getInstance().refresh(true);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            loadBookDetail();
        } else if (requestCode == 200 || requestCode == 201) {
            loadBookDetail();
        }
    }

    /**
     * Replaces the comment list contents with the R.layout.em view, routes clicks on R.id.a0r
     * inside it to onClick, and hides R.id.i2 and infoButton. Nothing happens while
     * commentListView is null.
     */
    final void resetCommentList() {
        FullShowListView list = commentListView;
        if (list != null) {
            list.removeAllViews();
            getLayoutInflater();
            LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.em, list);
            list.findViewById(R.id.a0r).setOnClickListener(BookDetailActivity.this);
            findViewById(R.id.i2).setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }
    }

    private void recommendBook() {
        // Without a bookId no request is sent; otherwise the book compensate request goes out and
        // BookDetailPullCallback handles the reply. It is reached from the recommend button after
        // a login check.
        if (bookId == null) {
            return;
        }
        dataLoader.loadAsync(RequestType.ACT, 7001, UrlBuilder.getBookCompensateUrl(bookId),
                BdwxResponse.class, null, null, new BookDetailPullCallback(this), true);
    }

    final void showRecommendationBubble() {
        // Does nothing until onBookDetailBound has taken the non-epub branch, because
        // recommendCountText is only assigned there.
        final TextView remain = recommendCountText;
        if (remain != null) {
            final View riseView = findViewById(R.id.wv);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.af);
            // RemainingCountAnimationListener gets both the animated view and the count text.
            anim.setAnimationListener(new RemainingCountAnimationListener(this, riseView, remain));
            riseView.setVisibility(View.VISIBLE);
            riseView.startAnimation(anim);
        }
    }


    @Override
    protected void onBookDetailBound(BookDetailBaseInfoBean bookInfo) {
        isEpubBook = bookInfo.isEpubBook();
        epubUrl = bookInfo.getEpub_url();

        // The full contact name is preferred; the short one is used only when the full one is null
        // or empty.
        String contactName = bookInfo.getContact_full_name();
        if (TextUtils.isEmpty(contactName)) {
            contactName = bookInfo.getContact_name();
        }

        if (!isEpubBook) {
            if (bookInfo.getDiscount_percent() != 0) {
                findViewById(R.id.dk).setVisibility(View.VISIBLE);
            }

            // The account listener is added only for non-epub books, but onDestroy removes it in
            // every case.
            AccountManager.getInstance().addListener(accountListener);

            rewardHelper = new BookDetailTaskCallback(this, this, dataLoader, bookId);

            monthlyTicketHelper = new BookDetailCountUpdater(this, dataLoader, bookId);
            ((ViewStub) findViewById(R.id.hw)).inflate();
            recommendButton = findViewById(R.id.wq);
            monthlyButton = findViewById(R.id.ws);
            rewardButton = findViewById(R.id.wr);
            recommendCountText = (TextView) findViewById(R.id.wu);
            rewardCountText = (TextView) findViewById(R.id.n_);
            monthlyCountText = (TextView) findViewById(R.id.ww);

            recommendButton.setOnClickListener(this);
            monthlyButton.setOnClickListener(this);
            rewardButton.setOnClickListener(this);

            // The counts are kept in package-visible fields and also shown through their own
            // format strings.
            recommendationCount = bookInfo.getRecommendations();
            rewardCount = bookInfo.getRewards();
            monthlyTicketCount = bookInfo.getMonthly_tickets();

            recommendCountText.setText(getString(R.string.td, recommendationCount));
            rewardCountText.setText(getString(R.string.r8, rewardCount));
            monthlyCountText.setText(getString(R.string.s0, monthlyTicketCount));
        } else {
            // Epub books hide R.id.hs and inflate the R.id.gt stub in place of the voting panel.
            findViewById(R.id.hs).setVisibility(View.GONE);
            ((ViewStub) findViewById(R.id.gt)).inflate();

            String author_desc = bookInfo.getAuthor_desc();
            // With an author description the name and description both show. Without one, the
            // author block is still inflated when the author has a non-empty book list; the
            // description is then hidden and bindAuthorBooks adds top padding. With neither, the
            // stub stays uninflated.
            if (!TextUtils.isEmpty(author_desc)) {
                ((ViewStub) findViewById(R.id.hv)).inflate();
                authorNameText = (TextView) findViewById(R.id.vy);
                authorDescText = (EllipsisTextView) findViewById(R.id.vz);
                authorNameText.setText(bookInfo.getAuthor_name());
                authorDescText.setOriText(bookInfo.getAuthor_desc());
                bindAuthorBooks(bookInfo, false);
            } else if (bookInfo.getAuthor_books() != null &&
                    bookInfo.getAuthor_books().getList() != null && !bookInfo.getAuthor_books().getList().isEmpty()) {
                ((ViewStub) findViewById(R.id.hv)).inflate();
                authorNameText = (TextView) findViewById(R.id.vy);
                authorNameText.setText(bookInfo.getAuthor_name());
                authorDescText = (EllipsisTextView) findViewById(R.id.vz);
                authorDescText.setVisibility(View.GONE);
                bindAuthorBooks(bookInfo, true);
            }

            bindCollection(bookInfo);

            String authorName = bookInfo.getAuthor_name();
            // An empty author name hides R.id.h6 and R.id.h4. A translator name then shows R.id.h6
            // again with R.id.h7, so the translator can appear without an author.
            if (!TextUtils.isEmpty(authorName)) {
                ((TextView) findViewById(R.id.h5)).setText(authorName);
            } else {
                findViewById(R.id.h6).setVisibility(View.GONE);
                findViewById(R.id.h4).setVisibility(View.GONE);
            }

            String translatorName = bookInfo.getTranslator_name();
            if (!TextUtils.isEmpty(translatorName)) {
                findViewById(R.id.h6).setVisibility(View.VISIBLE);
                findViewById(R.id.h7).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.h8)).setText(translatorName);
            }
            bookCountText.setText(getString(R.string.ee, bookInfo.getChapters()));

            bindBookMetadata(bookInfo);
        }
        ((TextView) findViewById(R.id.gu))
                .setText(getResources().getString(R.string.ch, contactName));

        // Stored after the branch so both book types set them; bindDiscountBadge reads isBenefit
        // through the field and discountPercent through its argument.
        isBenefit = bookInfo.isBenefit();
        discountPercent = bookInfo.getDiscount_percent();

        bindDiscountBadge(bookInfo, getResources(), discountPercent);
    }

    private void bindCollection(BookDetailBaseInfoBean bookInfo) {
        // Uses only the first collection: it reports the batch-book view, inflates the collection
        // stub, starts up to three cover loads into three image views, and binds the title, buy
        // tips and click listener. With a null or empty list nothing is inflated.
        List<BookDetailBaseInfoBean.BookCollection> collections = bookInfo.getBook_collection();
        if (collections != null && !collections.isEmpty()) {
            final BookDetailBaseInfoBean.BookCollection bookCollection = collections.get(0);
            showBatchBookView(bookCollection.getBcid(), bookCollection.getBuy_type());

            ViewStub collectionStub = (ViewStub) findViewById(R.id.hu);
            // The stub is only inflated when a collection exists. A second inflate would fail,
            // which is one more reason for a single onBookDetailBound call.
            final View collectionView = collectionStub.inflate();

            final ImageView[] pageCovers = {(ImageView) collectionView.findViewById(R.id.w7),
                    (ImageView) collectionView.findViewById(R.id.w5),
                    (ImageView) collectionView.findViewById(R.id.w6)};
            String[] coverPages = bookCollection.getFrontcover();
            // Extra covers are ignored; for example, five cover URLs start loads at indexes 0, 1
            // and 2, and two URLs leave the third view untouched.
            if (coverPages != null && coverPages.length > 0) {
                int loopCount = coverPages.length;
                if (loopCount > 3) {
                    loopCount = 3;
                }
                for (int i = 0; i < loopCount; i++) {
                    // Each request passes the shared array with its own index i to
                    // ImageArrayCallback.
                    drawableLoader.loadDrawable(-1, null, coverPages[i], 0, 0, new ImageArrayCallback(this, pageCovers, i));
                }
            }

            TextView textView = (TextView) collectionView.findViewById(R.id.w8);

            final TextView introduceText = (TextView) collectionView.findViewById(R.id.w9);

            textView.setText(bookCollection.getTitle());
            introduceText.setText(bookCollection.getBuy_tips());
            collectionView.setOnClickListener(new CollectionClickListener(this, bookCollection));

        }
    }

    private void bindAuthorBooks(BookDetailBaseInfoBean bookInfo, boolean another) {
        // Adds one child per adapter item straight into the AverageLinearLayout instead of using a
        // list view. A missing book bean or an empty list hides the whole R.id.w0 block. The flag
        // another adds 14dp of top padding; onBookDetailBound sets it when no author description
        // is shown.
        if (another) {
            findViewById(R.id.w0).setPadding(0, CommonUtils.dpToPxRounded(14.0F), 0, 0);
        }
        final BookDetailBaseInfoBean.AuthorBookBean authorBooks = bookInfo.getAuthor_books();
        if (authorBooks != null) {
            List<BookDetailBaseInfoBean.AuthorBook> books = authorBooks.getList();
            if (books != null && !books.isEmpty()) {
                AverageLinearLayout booksLayout = (AverageLinearLayout) findViewById(
                        R.id.w1);
                final AuthorBookAdapter adapter = new AuthorBookAdapter(this, this, books);
                for (int i = 0; i < adapter.getCount(); i++) {
                    booksLayout.addView(adapter.getView(i, null, booksLayout));
                }
                // The more link and R.id.w2 are hidden when the author id is 0 or hasMore is
                // false; for example, author id 12 with hasMore true keeps them and sets
                // MoreSearchClickListener.
                boolean shouldHide = bookInfo.getAuthor_id() == 0;
                if (!shouldHide) {
                    shouldHide = !authorBooks.hasMore();
                }
                if (!shouldHide) {
                    findViewById(R.id.w3).setOnClickListener(
                            new MoreSearchClickListener(this, authorBooks));
                } else {
                    findViewById(R.id.w2).setVisibility(View.GONE);
                    findViewById(R.id.w3).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.w0).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.w0).setVisibility(View.GONE);
        }
    }

    private void bindBookMetadata(BookDetailBaseInfoBean bookInfo) {
        // Fills the epub metadata rows; setTextOrHide hides each row whose value is empty.
        TextView bookName = (TextView) findViewById(R.id.wd);
        TextView bookPublishTime = (TextView) findViewById(R.id.wf);
        TextView bookPublishDate = (TextView) findViewById(R.id.wh);
        TextView bookPrice = (TextView) findViewById(R.id.wk);
        TextView bookSize = (TextView) findViewById(R.id.wm);
        TextView bookISBN = (TextView) findViewById(R.id.wo);

        DecimalFormat df = new DecimalFormat("0.000");
        df.setRoundingMode(RoundingMode.UP);
        setTextOrHide(bookName, bookInfo.getBook_name());
        setTextOrHide(bookPublishTime, bookInfo.getPublishing_house());
        setTextOrHide(bookPublishDate, bookInfo.getPublication_date());
        final float book_price = bookInfo.getP_book_price();
        String priceText = null;
        // A zero paper price hides the row. The value is formatted as given, without a division by
        // 100; the three-decimal round-up result loses its last character, so 39.5 is shown as
        // 39.50.
        if (book_price != 0) {
            final String formatted = df.format(book_price);
            priceText = getString(R.string.a1t, formatted.substring(0, formatted.length() - 1));
        }
        setTextOrHide(bookPrice, priceText);
        // The byte count is cast to long first; the row hides only when FileUtils.formatFileSize
        // returns an empty string.
        setTextOrHide(bookSize, FileUtils.formatFileSize((long) bookInfo.getBook_bytes()));
        setTextOrHide(bookISBN, bookInfo.getIsbn());
    }

    public void setTextOrHide(TextView textView, String text) {
        // Null or empty text hides the TextView's parent, so each value must sit in its own
        // container together with its label. Non-empty text is set without touching visibility, so
        // a row hidden earlier stays hidden.
        if (TextUtils.isEmpty(text)) {
            ((View) textView.getParent()).setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void bindDiscountBadge(BookDetailBaseInfoBean bookInfo,
                                   Resources resources, int discount) {
        // Epub books always get an invisible badge. A discount of 0 shows the benefit text on the
        // bu color, but only when isBenefit is set. Any other value below 100 shows discount
        // divided by 10 on the ec color; for example, 75 becomes 7.5 before
        // CommonUtils.decimalFormat formats it. A value of 100 or more, or 0 without benefit,
        // leaves the badge as it was.
        if (bookInfo.isEpubBook()) {
            discountBadge.setVisibility(View.INVISIBLE);
        } else if (discount == 0) {
            if (isBenefit) {
                discountBadge.setVisibility(View.VISIBLE);
                discountBadge.setText(R.string.c0);
                // Only a GradientDrawable background is recolored; any other background keeps its
                // color.
                Drawable background = discountBadge.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(
                            resources.getColor(R.color.bu));
                }
            }
        } else if (discount < 100) {
            discountBadge.setVisibility(View.VISIBLE);
            discountBadge.setText(resources.getString(R.string.hf,
                    CommonUtils.decimalFormat.format(discount * 1f / 10)));
            Drawable background = discountBadge.getBackground();
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(
                        resources.getColor(R.color.ec));
            }
        }
    }

    @Override
    protected void onBookDetailPrepared(BookDetailBaseInfoBean bookInfo) {
        // Sets up the price display for an unbought book. Within a valid price period it shows
        // either the discounted price, when the book discount is inside its own window, or the
        // period price, and then returns. Outside a period it tries the epub discount and then
        // falls back to the plain e-book price. The finally block reports the payment stat on
        // every exit, including the early returns for a null or bought book.
        try {
            if (bookInfo == null) {
                return;
            }
            boolean animation = true;

            boolean epubBook = bookInfo.isEpubBook();

            // Any buy status other than 0 leaves every price view untouched.
            if (bookInfo.getBuy_status() != 0) {
                return;
            }

            // Server times are parsed with this pattern in the device's default time zone; a
            // string that does not match throws, and the exception is caught below.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Amounts are divided by 100, formatted to three decimals rounding up, then cut to two
            // by dropping the last character; for example, 1999 becomes 19.99.
            DecimalFormat df1 = new DecimalFormat("0.000");
            df1.setRoundingMode(RoundingMode.UP);

            TextView salePriceTagText = (TextView) findViewById(R.id.hl);
            TextView originPriceTagText = (TextView) findViewById(R.id.e6);
            // The struck-through list price starts hidden; only the discount paths show it.
            originPriceTagText.setVisibility(View.INVISIBLE);
            BookPrice book_price = bookInfo.getBook_price();
            if (book_price == null) {
                // With no price object, a current epub discount ends the method; otherwise
                // execution falls through to the fallback below.
                if (applyEpubDiscount(bookInfo, df, df1)) return;
            } else {
                int price = 0;
                long currentTime = 0;
                long endTime = 0;
                boolean inPeriod = false;
                try {
                    price = book_price.getPrice();
                    currentTime = System.currentTimeMillis();
                    String book_start_time = book_price.getStart_time();
                    long startTime = 0;
                    if (!TextUtils.isEmpty(book_start_time)) {
                        startTime = df.parse(book_start_time).getTime();
                    }
                    String book_end_time = book_price.getEnd_time();
                    if (!TextUtils.isEmpty(book_end_time)) {
                        endTime = df.parse(book_end_time).getTime();
                    }
                    // An empty start time counts as 0, so only the end time matters. An empty end
                    // time also stays 0, and no current time is below it, so the period never
                    // applies. For example, a start two hours ago and an end tomorrow give
                    // inPeriod true.
                    inPeriod = currentTime > startTime && currentTime < endTime;
                    // Outside the period, an active epub discount takes over and returns. A parse
                    // error skips this check and leaves inPeriod false, so the fallback runs.
                    if (!inPeriod && applyEpubDiscount(bookInfo, df, df1)) return;
                } catch (Exception ex) {
                    Logger.e(ex);
                }

                if (inPeriod) {
                    try {
                        book_price.getType_desc();
                        boolean limit = book_price.isLimitDiscount();

                        if (limit) {
                            // A limited-time price restarts the countdown toward the period end.
                            refreshCountDown(endTime);
                        }
                        boolean limitRead = book_price.isLimitRead();
                        String description_tag;
                        // The tag is one of: the limited-read text with the type time, the epub
                        // limited or regular text, or the non-epub text.
                        if (limitRead) {
                            description_tag = getString(R.string.nq, book_price.getType_time());
                        } else if (epubBook) {
                            if (limit) {
                                description_tag = getString(R.string.np);
                            } else {
                                description_tag = getString(R.string.dp);
                            }
                        } else {
                            description_tag = getString(R.string.p8);
                        }
                        // priceArgs is replaced on every pass through a valid period, whereas
                        // applyEpubDiscount and the fallback fill it only while it is null.
                        priceArgs = new Object[3];
                        findViewById(R.id.hh).setVisibility(View.VISIBLE);
                        TextView discountDescriptionText = (TextView) findViewById(R.id.hj);
                        discountDescriptionText.setText(description_tag);
                        priceArgs[0] = description_tag;
                        BookDiscount discount = bookInfo.getBook_discount();
                        if (discount != null) {
                            int discountRate = discount.getDiscount();

                            String discount_start_time = discount.getStart_time();
                            String discount_end_time = discount.getEnd_time();

                            long discountStartTime = 0;
                            if (!TextUtils.isEmpty(discount_start_time)) {
                                discountStartTime = df.parse(discount_start_time).getTime();
                            }
                            long discountEndTime = 0;
                            if (!TextUtils.isEmpty(discount_end_time)) {
                                discountEndTime = df.parse(discount_end_time).getTime();
                            }

                            // The discount applies only to a non-zero price with a rate other than
                            // 100 and only inside its own window, which is parsed like the price
                            // period.
                            if (price != 0 && discountRate != 100) {
                                if (currentTime > discountStartTime && currentTime < discountEndTime) {
                                    boolean discountLimit = discount.isLimitDiscount();
                                    // Without a limited read: when neither the price nor the
                                    // discount is limited, the tag is reset to the regular text; a
                                    // limited discount restarts the countdown to the discount end
                                    // and, for epub, uses the limited text. With a limited read
                                    // the tag stays, and only a limited discount restarts the
                                    // countdown.
                                    if (!limitRead) {
                                        if (!limit && !discountLimit) {
                                            if (epubBook) {
                                                discountDescriptionText.setText(R.string.dp);
                                            } else {
                                                discountDescriptionText.setText(R.string.p8);
                                            }
                                        } else if (discountLimit) {
                                            refreshCountDown(discountEndTime);
                                            if (epubBook) {
                                                discountDescriptionText.setText(R.string.np);
                                            }
                                        }
                                    } else if (discountLimit) {
                                        refreshCountDown(discountEndTime);
                                    }

                                    // discountPercent comes from the last onBookDetailBound call.
                                    if (discountPercent != 0) {
                                        discountBadge.setVisibility(View.VISIBLE);
                                    }
                                    String priceString = df1.format(price / 100.0f);
                                    String substring = priceString.substring(0, priceString.length() - 1);
                                    // isEpubBook is the field from onBookDetailBound, while
                                    // epubBook above comes from this call's bookInfo. For epub the
                                    // struck price is the e-book price; otherwise it is the period
                                    // price.
                                    if (isEpubBook) {
                                        String epubPriceString = df1.format((int) bookInfo.getE_book_price() / 100.0f);
                                        originPriceTagText.setText(
                                                getString(R.string.tx, epubPriceString.substring(0, epubPriceString.length() - 1)));
                                    } else {
                                        originPriceTagText.setText(
                                                getString(R.string.tx, substring));
                                    }
                                    originPriceTagText.getPaint().setFlags(
                                            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    originPriceTagText.setVisibility(View.VISIBLE);

                                    // The sale price rounds up to whole cents; for example, rate
                                    // 80 on 1999 gives 1599.2 and so 1600, shown as 16.00.
                                    int priceAfter = (int) Math.ceil(discountRate / 100.0f * price);
                                    if (isEpubBook) {
                                        priceArgs[1] = (int) bookInfo.getE_book_price();
                                    } else {
                                        priceArgs[1] = price;
                                    }
                                    priceArgs[2] = priceAfter;

                                    priceString = df1.format(priceAfter / 100.0f);
                                    String priceStringAfter = priceString.substring(0, priceString.length() - 1);

                                    boolean freeDiscount = price == 0;
                                    String salePriceText;
                                    if (freeDiscount) {
                                        salePriceText = getString(R.string.jl);
                                    } else if ("0.00".equals(priceStringAfter)) {
                                        // A sale price that formats to 0.00 gets its own text
                                        // instead of a zero amount.
                                        salePriceText = getString(R.string.a4);
                                    } else {
                                        salePriceText = ApplicationInit.appContext.getString(R.string.tx, priceStringAfter);
                                    }
                                    salePriceTagText.setText(salePriceText);

                                    // 电子书书城价
                                    priceString = formatPrice(bookInfo.getE_book_price(), df1);
                                    // isFreeBook is set from whether the period price is zero, and
                                    // updateBuyButton gets the e-book price string together with
                                    // the discounted sale string.
                                    isFreeBook = freeDiscount;
                                    updateBuyButton(priceString, priceStringAfter, isFreeBook);

                                    return;
                                }
                            }
                        }

                        // With no applicable discount the period price is the sale price itself; 0
                        // formats to 0.00 and shows the free text.
                        String priceString = df1.format(price / 100.0f);
                        String priceStringNoUnit = priceString.substring(0, priceString.length() - 1);
                        String salePriceText;
                        if ("0.00".equals(priceStringNoUnit)) {
                            salePriceText = getString(R.string.jl);
                        } else {
                            salePriceText = ApplicationInit.appContext.
                                    getString(R.string.tx, priceStringNoUnit);
                        }
                        salePriceTagText.setText(salePriceText);
                        String e_price = formatPrice(bookInfo.getE_book_price(), df1);
                        // When an epub book's period price differs from its e-book price, the
                        // e-book price is shown struck through and stored as the list price, and
                        // the period price goes into priceArgs[2]. For example, an e-book price of
                        // 3000 with a period price of 1500 shows 30.00 struck through and 15.00 as
                        // the sale price.
                        if (!isEpubBook) {
                            priceArgs[1] = price;
                        } else {
                            int epubPrice = (int) bookInfo.getE_book_price();
                            if (price == epubPrice) {
                                priceArgs[1] = price;
                            } else {
                                priceArgs[1] = epubPrice;
                                priceArgs[2] = price;
                                originPriceTagText.setVisibility(View.VISIBLE);
                                originPriceTagText.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                originPriceTagText.setText(getString(R.string.tx, e_price));
                            }
                        }
                        boolean freePayment = price == 0;
                        isFreeBook = freePayment;
                        updateBuyButton(e_price, priceStringNoUnit, isFreeBook);
                        return;
                    } catch (Exception ex) {
                        Logger.e(ex);
                        // A failure inside the period code skips the fade-out of the price layout
                        // below, but the fallback still runs.
                        animation = false;
                    }
                }
            }

            // No valid price period: fall back to the plain e-book price
            View buyingLayout = findViewById(R.id.hh);
            // Only a visible price layout of a non-epub book fades out.
            if (animation && !bookInfo.isEpubBook() && buyingLayout != null && buyingLayout.getVisibility() == View.VISIBLE) {
                animateFadeOut(buyingLayout);
            }
            // The fallback fills priceArgs only when no earlier step did, using the default tag
            // and the e-book price; the third slot stays null.
            if (priceArgs == null) {
                priceArgs = new Object[3];
                priceArgs[0] = getString(R.string.ig);
                priceArgs[1] = (int) bookInfo.getE_book_price();
            }

            String priceString = formatPrice(bookInfo.getE_book_price(), df1);

            // No sale string is passed, so for epub books updateBuyButton only checks whether the
            // e-book price is 0.00.
            updateBuyButton(priceString, null, false);
        } finally {
            // The flag is true for any epub book and once priceArgs exists, since every array
            // created here has length 3.
            StatHelper.reportPayment(this, bookId, sourceTag,
                    isEpubBook || priceArgs != null && priceArgs.length > 0);
        }
    }

    private void refreshCountDown(long endTime) {
        // Countdowns are restarted by the period and discount paths of onBookDetailPrepared and by
        // applyEpubDiscount.
        if (countDownView != null) {
            // The count restarts only when isBeforeEnd accepts the new end. Stopping first keeps a
            // single count running.
            if (countDownView.isBeforeEnd(endTime)) {
                countDownView.stop();
                countDownView.setEndTime(endTime);
            }
        }
    }

    private void runBackgroundTask(BookDetailBaseInfoBean bookInfo) {
        if (bookInfo != null) {
            TaskExecutor.execute(new PriceCacheRunnable(this, bookInfo));
        }
    }

    /**
     * For an epub book whose discount is inside its window with a rate other than 100, this shows
     * the discounted e-book price, sets the tag, restarts the countdown when the discount is
     * limited, and returns true. Every other case, a parse error included, goes to applyEpubPrice
     * with the R.string.dq tag and returns false; for non-epub books that call changes nothing.
     */
    private boolean applyEpubDiscount(BookDetailBaseInfoBean bookInfo, SimpleDateFormat df, DecimalFormat df1) {
        final BookDiscount discount = bookInfo.getBook_discount();
        if (bookInfo.isEpubBook() && discount != null) {
            try {
                // This local hides the discountPercent field; it holds the book discount's rate,
                // not the badge percent.
                int discountPercent = discount.getDiscount();

                String discount_start_time = discount.getStart_time();
                String discount_end_time = discount.getEnd_time();

                long currentTime = System.currentTimeMillis();
                long startTime = 0;
                if (!TextUtils.isEmpty(discount_start_time)) {
                    startTime = df.parse(discount_start_time).getTime();
                }
                long endTime = 0;
                if (!TextUtils.isEmpty(discount_end_time)) {
                    endTime = df.parse(discount_end_time).getTime();
                }

                if (discountPercent != 100) {
                    if (currentTime > startTime && currentTime < endTime) {
                        boolean discountLimit = discount.isLimitDiscount();

                        if (discountLimit) {
                            refreshCountDown(endTime);
                        }

                        // Rounded up to whole cents; for example, rate 70 on an e-book price of
                        // 2500 gives 1750, shown as 17.50.
                        int priceAfter = (int) Math.ceil(discountPercent / 100.0f * bookInfo.getE_book_price());
                        String description_tag;
                        if (discountLimit) {
                            description_tag = getString(R.string.np);
                        } else {
                            description_tag = getString(R.string.dp);
                        }

                        if (priceArgs == null) {
                            priceArgs = new Object[3];
                            priceArgs[0] = description_tag;
                            priceArgs[1] = (int) bookInfo.getE_book_price();
                            priceArgs[2] = priceAfter;
                        }

                        String priceString = df1.format(priceAfter / 100.0f);
                        String priceStringAfter = priceString.substring(0, priceString.length() - 1);

                        String e_price = formatPrice(bookInfo.getE_book_price(), df1);

                        findViewById(R.id.hh).setVisibility(View.VISIBLE);
                        TextView discountDescriptionText = (TextView) findViewById(R.id.hj);
                        discountDescriptionText.setText(description_tag);
                        TextView salePriceTagText = (TextView) findViewById(R.id.hl);
                        salePriceTagText.setText(
                                ApplicationInit.appContext.getString(R.string.tx, priceStringAfter));
                        TextView originPriceTagText = (TextView) findViewById(R.id.e6);
                        originPriceTagText.setVisibility(View.VISIBLE);
                        originPriceTagText.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                        String epubPrice = df1.format((int) bookInfo.getE_book_price() / 100.0f);
                        originPriceTagText.setText(
                                getString(R.string.tx, epubPrice.substring(0,
                                        epubPrice.length() - 1)));
                        // isFreeBook is passed as false, but updateBuyButton still marks the book
                        // free when the e-book price is 0.00 and equals the sale string.
                        updateBuyButton(e_price, priceStringAfter, false);
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        applyEpubPrice(bookInfo, df1, getString(R.string.dq));
        return false;
    }

    /**
     * Shows the undiscounted e-book price for epub books: it replaces priceArgs with one holding
     * only the given tag, shows the price layout, and uses the free text when the price formats to
     * 0.00. Non-epub books are left as they are.
     */
    private void applyEpubPrice(BookDetailBaseInfoBean bookInfo, DecimalFormat df1, String description) {
        if (bookInfo.isEpubBook()) {
            priceArgs = new Object[3];
            findViewById(R.id.hh).setVisibility(View.VISIBLE);
            TextView discountDescriptionText = (TextView) findViewById(R.id.hj);
            discountDescriptionText.setText(description);
            priceArgs[0] = description;

            TextView salePriceTagText = (TextView) findViewById(R.id.hl);
            String priceString = df1.format(bookInfo.getE_book_price() / 100.0f);
            String priceText = priceString.substring(0, priceString.length() - 1);
            String text;
            if ("0.00".equals(priceText)) {
                text = getString(R.string.jl);
            } else {
                text = ApplicationInit.appContext.getString(R.string.tx, priceText);
            }
            salePriceTagText.setText(text);
            String e_price = formatPrice(bookInfo.getE_book_price(), df1);
            updateBuyButton(e_price, priceText, false);
        }
    }
    /**
     * Divides cents by 100 and trims the three-decimal round-up result to two places; for example,
     * 1999 gives 19.99 and 0 gives 0.00.
     */
    private String formatPrice(float price, DecimalFormat df1) {
        String priceString = df1.format(price / 100.0f);
        return priceString.substring(0, priceString.length() - 1);
    }
    /**
     * Acts only for epub books: it hides the badge, and it marks the book free when the sale
     * string is empty or equals the e-book price and that price is 0.00. It never sets isFreeBook
     * back to false.
     */
    protected void updateBuyButton(String e_price, String priceText, boolean isFreeBook) {
		// 电子书书城或者有优惠的实际价格
        if (isEpubBook) {
            discountBadge.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(priceText) || TextUtils.equals(e_price, priceText)) {
                if ("0.00".equals(e_price)) {
                    this.isFreeBook = true;
                }
            } else if (!TextUtils.isEmpty(e_price)) {
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A click is dropped when CommonUtils.isCooldownElapsed, called with the view's hash code
        // and 500, reports false.
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) return;
        int id = v.getId();
        if (id == R.id.dl) {
            if (isEnable()) {
                // A non-epub purchase needs a login; when ensureLoggedIn returns false the click
                // ends here.
                if (!isEpubBook) {
                    if (!ensureLoggedIn()) return;
                }
                if (isEpubBook) {
                    if (payHelper != null) {
                        payHelper.unregisterListener();
                    }

                    payHelper = new SingleBookPayHelper(this, bookId, bookName,
                            siteId, isEpubBook);
                    payHelper.setPosition(1);
                    payHelper.setFreeBook(isFreeBook);
                    payHelper.setResultListener(new BookPaymentCallback(this));
                    payHelper.startPay();
                    StatHelper.reportPaymentStep(this, bookId, 2);
                } else {
                    // Free, benefit and discounted books go on to the online reader call below;
                    // any other book only gets a toast.
                    if (isFreeBook || isBenefit || discountPercent != 0) {
                        // The chapter list opens with its buy-all dialog.
                        readerLauncher.openOnlineBookWithOptions(bookId, bookName, siteId, sourceTag, false, true);
                    } else {
                        ToastHelper.showShortResId(R.string.dx);
                    }
                    trackEvent("buying");
                    StatsAgent.onEvent(BookDetailActivity.this,
                            "book_detail_buy_btn_click");
                }
            }
        } else if (id == R.id.dp) {
            if (shareHelper == null) {
                shareHelper = new SharePopupMenu2(this, dataLoader, bookId, true);
            }
            shareHelper.startShare();
        } else if (id == R.id.hh) {
            // The price layout click starts payment for epub books and for non-free non-epub
            // books, using BookPaymentCallbackAlt instead of BookPaymentCallback.
            if (isEpubBook || !isFreeBook) {
                if (payHelper != null) {
                    payHelper.unregisterListener();
                }

                payHelper = new SingleBookPayHelper(this, bookId, bookName,
                        siteId, isEpubBook);
                payHelper.setPosition(1);
                payHelper.setFreeBook(isFreeBook);
                payHelper.setResultListener(new BookPaymentCallbackAlt(this));
                payHelper.startPay();
                StatHelper.reportPaymentStep(this, bookId, 2);
            }
        } else if (id == R.id.a0r || id == R.id.i0) {
            // A login starts only when there is a bookId, and LoginStateListener continues from
            // there; the stat event is sent either way.
            if (!TextUtils.isEmpty(bookId)) {
                LoginManager.getInstance()
                        .login(this, new LoginStateListener(this));
            }
            StatsAgent.onEvent(BookDetailActivity.this,
                    "book_detail_more_comment_btn_click");
        } else if (id == R.id.i3) {
            if (!TextUtils.isEmpty(bookId)) {
                // Started for result with code 200, which onActivityResult answers by reloading
                // the comment list.
                CommWebViewActivity.startForResult(this, UrlBuilder2.getBookDownloadUrl(bookId), "",
                        200);
            }
        } else if (id == R.id.wq) {
            if (ensureLoggedIn()) {
                recommendBook();
                trackEvent("staring");
                StatsAgent.onEvent(BookDetailActivity.this,
                        "book_detail_recommend_btn_click");
            }
        } else if (id == R.id.wr) {
            if (ensureLoggedIn()) {
                if (rewardHelper != null) {
                    rewardHelper.show(this);
                }
                trackEvent("donating");
                StatsAgent.onEvent(BookDetailActivity.this,
                        "book_detail_reward_btn_click");
            }
        } else if (id == R.id.ws) {
            if (ensureLoggedIn()) {
                if (monthlyTicketHelper != null) {
                    monthlyTicketHelper.show(this);
                }
                trackEvent("monthticketing");
                StatsAgent.onEvent(BookDetailActivity.this,
                        "book_detail_monthly_btn_click");
            }
        } else {
            // Non-epub books send every remaining id to the base class; epub books go through the
            // handlers below first.
            if (!isEpubBook) {
                super.onClick(v);
                return;
            }
            // Read once before dispatch: while part info exists, the R.id.dn and R.id.hp branches
            // only show a toast.
            final boolean isDownloadingPart = EpubDownloadManager.hasPartInfo(bookId);
            id = v.getId();
            if (id == R.id.dh) {
                finish();
            } else if (id == R.id.dn) {
                // A shelf epub whose identifier is "little" counts as a missing file, so a new
                // part download starts with pendingAction 0; a full file opens from its shelf
                // path.
                boolean hasBookShelfPath = hasEpubFile();
                boolean clearFlag = false;
                if (hasBookShelfPath) {
                    EpubBook epubBook = EpubBook.getBook(getBookshelfPath());
                    clearFlag = epubBook != null && "little".equals(epubBook.getIdentifier());
                }
                if (isDownloadingPart) {
                    ToastHelper.showShortResId(R.string.hy);
                } else if (clearFlag || !hasBookShelfPath) {
                    pendingAction = 0;
                    showDownloadProgress(0);
                    downloadEpubPart();
                } else {
                    String bookshelfPath = getBookshelfPath();
                    if (!TextUtils.isEmpty(bookshelfPath)) {
                        readerLauncher.openBookById(this, bookshelfPath, true, false);
                    }
                }
            } else if (id == R.id.he || id == R.id.hd) {
                // An existing file opens from the shelf. Otherwise pendingAction becomes 3 and the
                // read flow gets an NdlFile built from the book info, with readListener as its
                // download callback.
                if (hasEpubFile()) {
                    String bookshelfPath = getBookshelfPath();
                    if (!TextUtils.isEmpty(bookshelfPath)) {
                        readerLauncher.openBookById(this, bookshelfPath, false, false);
                    }
                } else {
                    pendingAction = 3;
                    // sourceTag is encoded for the read dialog, while downloadEpubPart passes it
                    // raw.
                    readerLauncher.openBookWithFile(bookId, Codec.encode(sourceTag), bookName, readListener, buildEpubFile());
                }
            } else if (id == R.id.hp) {
                // Same file checks as the R.id.dn branch, but a ready file opens through
                // openLocalEpub and a new download records 4.
                boolean hasBookShelfPath = hasEpubFile();
                boolean clearFlag = false;
                if (hasBookShelfPath) {
                    EpubBook epubBook = EpubBook.getBook(getBookshelfPath());
                    clearFlag = epubBook != null && "little".equals(epubBook.getIdentifier());
                }
                if (isDownloadingPart) {
                    ToastHelper.showShortResId(R.string.hy);
                } else if (clearFlag || !hasBookShelfPath) {
                    pendingAction = 4;
                    showDownloadProgress(0);
                    downloadEpubPart();
                } else {
                    readerLauncher.openLocalEpub(this, bookId, getBookshelfPath(), false);
                }
            } else {
                super.onClick(v);
            }
        }
    }

    private NdlFile buildEpubFile() {
        // Returns null when there is no bookInfo or the book is not epub, so openBookWithFile can
        // receive null.
        if (bookInfo != null && isEpubBook) {
            NdlFile ndlFile = new NdlFile();
            ndlFile.setEpubType();
            ndlFile.setBookId(bookInfo.getBook_id());
            ndlFile.setBookName(bookInfo.getBook_name());
            ndlFile.setAuthor(bookInfo.getAuthor_name());
            ndlFile.setImgUrl(bookInfo.getCover_picture());
            ndlFile.setIntroduction(bookInfo.getBook_desc());
            ndlFile.setChapternum(bookInfo.getChapters());
            ndlFile.setEpub_part_url(bookInfo.getEpub_url());
            return ndlFile;
        }
        return null;
    }

    final void openBookReader() {
        // Starts the read flow with pendingAction 2 only when there is no part info, no full info
        // and no shelf file; otherwise nothing happens.
        if (!EpubDownloadManager.hasPartInfo(bookId) &&
                !EpubDownloadManager.hasFullInfo(bookId) &&
                !hasEpubFile()) {
            pendingAction = 2;
            readerLauncher.openBookWithFile(bookId, Codec.encode(sourceTag), bookName, readListener, buildEpubFile());
        }
    }


    private boolean downloadEpubPart() {
        // Starts the part download with the raw sourceTag and epubUrl. A result of 3 returns false
        // without touching the views; any other result shows progress at 0 and returns true. The
        // callers ignore the result and show progress before calling.
        int ret = EpubDownloadManager.download(this, bookId, sourceTag, epubUrl, "part");
        if (ret == 3) {
            return false;
        } else {
            showDownloadProgress(0);
            return true;
        }
    }


    void showDownloadProgress(int progress) {
        // The bottom bar turns INVISIBLE rather than GONE, so it keeps its space while the
        // download layout shows; the text passes the raw progress value into its format string.
        bottomLayout.setVisibility(View.INVISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(progress);
        downloadProgressText.setText(getString(R.string.il, Integer.valueOf(progress)));
    }

    public void hideDownloadProgress() {
        // Only the download layout is hidden; bottomLayout keeps whatever visibility it had.
        downloadLayout.setVisibility(View.GONE);
    }

    /** True when the shelf holds this book's file and the file is still on disk. */
    private boolean hasEpubFile() {
        String path = getBookshelfPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private String getBookshelfPath() {
        // Queries the shelf database on first use and caches the path of the first matching row.
        // While nothing is found the field stays null and each call queries again. Once found, the
        // path is kept for the activity's lifetime; hasEpubFile covers a removed file by checking
        // the disk.
        if (bookshelfPath == null) {
            BookShelfDatabase db = new BookShelfDatabase();
            ArrayList<BookInfo> bookList = db.findItemsByBookId(bookId);
            if (bookList != null && !bookList.isEmpty()) {
                bookshelfPath = bookList.get(0).path;
            }
        }
        return bookshelfPath;
    }

    private void showBatchBookView(int bookId, String buyType) {
        // The bookId parameter is the collection id and hides the field. Buy type "0" reports sale
        // type all and "1" random; any other type sends nothing.
        boolean buyAll = "0".equals(buyType);
        if (buyAll || "1".equals(buyType)) {
            StatHelper.reportEvent(this, "viewBatchBook", null,
                    buildBatchBookParams(bookId, buyAll));
        }
    }

    final void reportBatchBookClick(int bookId, String buyType) {
        // Same buy type rules as showBatchBookView, but reports the click event with its page and
        // link labels.
        boolean buyAll = "0".equals(buyType);
        if (buyAll || "1".equals(buyType)) {
            StatHelper.reportEvent(this, "batchBookClick", "bookDetail", "link",
                    buildBatchBookParams(bookId, buyAll));
        }
    }

    private Map<String, Object> buildBatchBookParams(int bookId, boolean buyAll) {
        Map<String, Object> params = new HashMap<>();
        params.put("batch_book_id", bookId);
        params.put("sale_type", buyAll ? "all" : "random");
        return params;
    }

    @Override
    protected void onDestroy() {
        // Releases the drawable loader, unregisters the pay helper, the share receivers and the
        // payment receiver, and removes the account listener before super.onDestroy.
        if (drawableLoader != null) {
            drawableLoader.release();
        }
        if (payHelper != null) {
            payHelper.unregisterListener();
        }
        if (shareHelper != null) {
            shareHelper.unregisterReceivers();
        }
        if (paymentReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
        }
        // epubReceiver is unregistered only for pendingAction -1, 1, 2 or 3.
        if (pendingAction == -1 || pendingAction == 2 || pendingAction == 1 || pendingAction == 3) {
            if (epubReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(epubReceiver);
            }
        }
        AccountManager.getInstance().removeListener(accountListener);
        super.onDestroy();
    }

    /**
     * Set by the price code, and by updateBuyButton for a 0.00 epub price; read by isPaidBook,
     * onClick and the pay helpers.
     */
    private boolean isFreeBook = false;

    /**
     * Both receivers are created with the activity and registered by registerReceivers under
     * actions built from bookId.
     */
    BroadcastReceiver paymentReceiver = new PurchaseStatusReceiver(this);
    BroadcastReceiver epubReceiver = new EpubDownloadReceiver(this);

    /**
     * epub format
     */
    private View downloadLayout;
    /**
     * Set to actionButton's parent in initExtraViews; showDownloadProgress makes it invisible.
     */
    View bottomLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadProgressText;

    private View recommendButton;

    private TextView recommendCountText;

    private View monthlyButton;

    TextView monthlyCountText;

    private View rewardButton;

    TextView rewardCountText;
    CountDownView countDownView;
    /**
     * Created only for non-epub books in onBookDetailBound, so it stays null for epub books;
     * onPause and the reward click check for that.
     */
    RewardDialogController rewardHelper;

    private GiftDialogController monthlyTicketHelper;

    /**
     * Starts from the book info in onBookDetailBound and is package-visible, like the other two
     * counts.
     */
    int rewardCount;

    int monthlyTicketCount;

    int recommendationCount;

    /**
     * Added to AccountManager in onBookDetailBound for non-epub books and removed in onDestroy.
     */
    private AccountListener accountListener = new UserInfoChangeListener(this);
    private EllipsisTextView authorDescText;
    private TextView authorNameText;

    /**
     * Download callback passed to every openBookWithFile call in this class.
     */
    private DownloadCallbackBase readListener = new BookFileDownloadListener(this);
}
