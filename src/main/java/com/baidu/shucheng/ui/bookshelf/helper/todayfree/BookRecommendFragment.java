/*
 * Shows one recommended book as a pager card or, when built from a URL alone, a fallback panel
 * whose button opens that URL in a web view. The factory methods store either the book with its
 * position or the URL as arguments, and onCreateView reads them back and binds one of the two
 * layouts. The cover loads asynchronously through CoverLoadCallback, which writes into coverImage.
 * Tapping the cover opens the detail page. Tapping read opens a local or freshly packed epub, or
 * launches the online reader.
 */
package com.baidu.shucheng.ui.bookshelf.helper.todayfree;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.baidu.netprotocol.BookShelfRecommendBean;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng.ui.bookshelf.BookshelfActions;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng.ui.bookshelf.BookItemBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.bookread.epub.EpubPackInfo;
import com.baidu.shucheng91.bookread.epub.EpubPacker;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.RoundImageView;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

public class BookRecommendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The two factory methods never store a book and a URL together, and readArguments prefers the
     * book when reading them back.
     */
    private static final String TODAY_TREE_URL_KEY = "today_tree_url_key";
    private static final String BOOK_KEY = "book_key";
    private static final String POSITION_KEY = "position_key";
    private BookShelfRecommendBean.BooksBean book;
    /**
     * Stays -1 for a fragment built from a URL, because readArguments passes it as the getInt
     * default.
     */
    private int position = -1;
    private String url;
    /**
     * Package-visible so CoverLoadCallback can set the loaded drawable; it is null until bindCover
     * runs, which the callback checks.
     */
    RoundImageView coverImage;

    public static BookRecommendFragment newInstanceForBook(BookShelfRecommendBean.BooksBean book, int position) {
        BookRecommendFragment fragment = new BookRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BOOK_KEY, book);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BookRecommendFragment newInstanceForUrl(String url) {
        BookRecommendFragment fragment = new BookRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TODAY_TREE_URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.b4, container, false);

        // With no arguments, or arguments holding neither a book nor a URL, the inflated layout is
        // returned unbound.
        if (readArguments()) {
            setupViews(v);
        }
        return v;
    }

    private boolean readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The book wins: the URL is read only when no book was stored, so setupViews takes
            // exactly one branch.
            book = (BookShelfRecommendBean.BooksBean) arguments.getSerializable(BOOK_KEY);
            position = arguments.getInt(POSITION_KEY, position);
            if (book == null) {
                url = arguments.getString(TODAY_TREE_URL_KEY);
            }
        }
        return hasBook() || url != null;
    }

    private void setupViews(View rootView) {
        if (hasBook()) {
            bindViews(rootView);
        } else {
            bindEmptyView(rootView);
        }
    }

    private boolean hasBook() {
        return book != null;
    }

    private void bindViews(View rootView) {
        bindCover(rootView);
        bindTitle(rootView);
        bindAuthor(rootView);
        bindDescription(rootView);
        bindReadButton(rootView);
    }

    private void bindCover(View rootView) {
        coverImage = (RoundImageView) rootView.findViewById(R.id.jz);
        coverImage.setOnClickListener(this);
        loadCover();
    }

    private void bindTitle(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.k0);
        title.setText(book.getBookname());
    }

    private void bindAuthor(View rootView) {
        TextView author = (TextView) rootView.findViewById(R.id.k1);
        author.setText(book.getAuthorname());
    }

    private void bindDescription(View rootView) {
        TextView description = (TextView) rootView.findViewById(R.id.k2);
        description.setText(book.getDescription());
    }

    private void bindReadButton(View rootView) {
        View read = rootView.findViewById(R.id.k3);
        read.setOnClickListener(this);
    }

    private void loadCover() {
        DrawableLoader loader = new DrawableLoader();
        // The image arrives later through CoverLoadCallback, not as a return value.
        loader.loadDrawable(-1, null, book.getFrontcover(), 0, 0, new CoverLoadCallback(this));
    }

    private void bindEmptyView(View rootView) {
        // Hides the book card container and inflates the stub's fallback layout; only that layout
        // holds the k6 button wired to openWebPage.
        rootView.findViewById(R.id.jx).setVisibility(View.GONE);
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.k4);
        stub.inflate();
        View detail = rootView.findViewById(R.id.k6);
        detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }
        // Each id matches a view given this listener: jz in bindCover, k3 in bindReadButton and k6
        // in bindEmptyView; any other id does nothing.
        switch (v.getId()) {
            case R.id.jz:
                openBookDetail();
                break;
            case R.id.k3:
                readBook();
                break;
            case R.id.k6:
                openWebPage();
                break;
        }
    }

    private void openBookDetail() {
        String bookId = book.getBookid();
        BookshelfOps.logRecommendBook(bookId, String.valueOf(position));
        BookDetailActivity.start(this.getContext(), bookId, null);
    }

    private void readBook() {
        // An isepub value of 1 takes the epub route; any other value opens the online reader by
        // book id.
        if (book.getIsepub() == 1) {
            String path = loadLocalEpubPath();
            // Recorded before packing, so it still tells the opener the book was absent from the
            // shelf after a new path has been produced.
            boolean needAdd = TextUtils.isEmpty(path);
            // No local copy yet: pack the epub and add it to the shelf first
            if (TextUtils.isEmpty(path)) {
                path = EpubPacker.packEpub(buildEpubInfo());
                // A packing failure ends the tap silently: nothing is added to the shelf and no
                // reader opens.
                if (path == null) {
                    return;
                }
                // Hands the packed file to openBookShelfReader, which adds it to the shelf as a
                // favourite before the opener is called.
                openBookShelfReader(path);
            }
            BookOpener.openBookPathWithOptions(getActivity(), path, false, needAdd, null);
        } else {
            ReaderLauncher launcher = new ReaderLauncher(getContext());
            launcher.openReaderWithParams(book.getBookid(), book.getBookname(), "0", "", "", true, getActivity());
        }
    }

    /**
     * Builds a shelf item for the packed file, marked as favourite and not yet opened, and passes
     * it to BookshelfActions.processBook.
     */
    private void openBookShelfReader(String path) {
        BookshelfActions.processBook(new BookItemBuilder(path)
                .setBookName(book.getBookname())
                .setBookId(book.getBookid())
                .setAddFavorite(true)
                .setOpened(false).build());
    }

    private String loadLocalEpubPath() {
        return BookshelfManager.getPathByBookId(book.getBookid());
    }

    private EpubPackInfo buildEpubInfo() {
        EpubPackInfo info = new EpubPackInfo();
        // The book name is used as the output path value, and the cover path is the loader's cache
        // path for the same cover URL that loadCover requests.
        info.setOutputPath(book.getBookname());
        info.setBookId(book.getBookid());
        info.setCoverPath(loadCoverPath());
        info.setDownloadPartUrl(book.getEpub_download());
        info.setDescription(book.getDescription());
        info.setAuthor(book.getAuthorname());
        return info;
    }

    private String loadCoverPath() {
        DrawableLoader loader = new DrawableLoader();
        return loader.getCachePath(null, book.getFrontcover());
    }

    private void openWebPage() {
        // The local url shadows the field; this.url is set here, because the k6 button exists only
        // in the fallback layout, which is bound only after a URL was read.
        String url = UrlBuilder2.buildUrl(this.url);
        CommWebViewActivity.start(getContext(), url);

    }

}
