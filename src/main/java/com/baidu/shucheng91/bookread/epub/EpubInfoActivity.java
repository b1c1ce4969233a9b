/*
 * Shows an EPUB book's table of contents one page at a time; a page holds LARGE_CHUNK_SIZE
 * top-level entries plus the nested entries under them. onCreate reads the file path and the
 * selected chapter from the intent, then loadContents starts EpubBuyInfoLoader on TaskExecutor.
 * Each page change sets currentPage, refreshes the page indicator through loadPage and rebuilds
 * the adapter with buildChapterList. Tapping a row maps it to a spine index and opens the reader
 * there. Back either finishes with a result code from the intent or, for a new book not opened
 * from the reader, asks first through a dialog.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.reader.BookOpenBuilder;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EpubInfoActivity extends ContentActivity {
  /**
   * Parsed book; buildChapterList reads its TOC, spine and nav points.
   */
  EpubBook chapterTree = null;
  String filePath = null;
  int currentPage = 1;
  String bookTitle;
  /**
   * Number of top-level TOC entries, the unit that page counts are based on.
   */
  int topLevelCount = 0;
  NavPointAdapter adapter = null;
  private List<SpineItem> chapterItems;
  private BroadcastReceiver receiver;

  /**
   * TOC index of the chapter to highlight, taken from the intent; -1 matches no entry.
   */
  int chapterIndex = -1;

  boolean compactMode = false;

  @Override
  public ActivityType getActivityType() {
    return ActivityType.epub_info;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView textView = (TextView) findViewById(R.id.z9);
    if (textView != null) {
      textView.setCompoundDrawables(null, null, null, null);
    }
    initTopBar();
    loadContents();
  }

  private void initTopBar() {
    Intent intent = getIntent();
    filePath = intent.getStringExtra("absolutePath");
    bookName = CommonUtils.getFileNameNoExt(filePath);
    logBookInfo(null, bookName);
    chapterIndex = intent.getIntExtra("chapterIndex", -1);
  }

  @Override
  protected boolean hasTabIndicator() {
    return false;
  }

  @Override
  public void onDestroy() {
    if (receiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    super.onDestroy();
  }

  /**
   * Clamps page into 1..last page. The last page is topLevelCount / LARGE_CHUNK_SIZE rounded up.
   * Example, topLevelCount 250 and size 100: page 0 becomes 1, page 7 becomes 3.
   */
  public void goToPage(int page) {
    int totalPages = topLevelCount / LARGE_CHUNK_SIZE + 1;
    int lastPage = (topLevelCount % LARGE_CHUNK_SIZE == 0) ? (topLevelCount / LARGE_CHUNK_SIZE)
        : (topLevelCount / LARGE_CHUNK_SIZE + 1);
    if (page <= 0) {
      page = 1;
    }

    // totalPages is one more than the number of whole pages. With topLevelCount 200 and size 100
    // it is 3, so page 2 stays and page 3 becomes lastPage 2.
    if (page >= totalPages){
      page = lastPage;
    }

    // Reloading only on a change avoids rebuilding the list for the page already shown.
    if (page != currentPage) {
      currentPage = page;
      loadPage(currentPage);
      buildChapterList(false);
    }
  }

  /**
   * Per-page base index, read at currentPage - 1 when a row is clicked.
   */
  ArrayList<Integer> chapterOffsets = new ArrayList<Integer>();

  void buildChapterList(boolean jumpIn) {
    // A fresh adapter on each call, so the rows and the visible count come only from the current
    // page.
    adapter = new NavPointAdapter(this);
    if (chapterTree != null) {
      chapterItems = chapterTree.getSpineItems();
      adapter.setNavPoints(chapterTree.getNavPoints());
      adapter.setShowDetails(compactMode);
    }
    int startIndex = (currentPage - 1) * LARGE_CHUNK_SIZE;
    int selectedIndex = -1;
    // Until here startIndex counts top-level entries. Beyond page 1 it becomes a raw TOC index by
    // finding the page's first entry; for example, size 100 and page 2 give the TOC index of the
    // 101st top-level entry. If the book has fewer top-level entries, startIndex keeps the count.
    if (currentPage > 1) {
      int topLevelIndex = 0;
      for (int i = 0, size = chapterTree.getTocItems().size(); i < size; ++i) {
        if (chapterTree.getTocItems().get(i).getDepth() <= 1) {
          if (topLevelIndex == startIndex) {
            startIndex = i;
            break;
          }
          ++topLevelIndex;
        }
      }
    }

    // only top-level items count toward the page size; nested items are added along with them
    int itemCount = 0;
    int index = startIndex;
    // The loop ends right after adding the page's last top-level entry, or at the end of the TOC;
    // index runs one ahead of the item it reads.
    for (int i = 0; i < LARGE_CHUNK_SIZE; ) {
      index++;
      if (index > chapterTree.getTocItems().size()) {
        break;
      }

      SpineItem spineItem = chapterTree.getTocItems().get(index - 1);
      Logger.debug(spineItem.getDepth());
      itemCount++;
      if (spineItem.getDepth() <= 1) {
        ++i;
      }
      if (spineItem.hasChildren()) {
        spineItem.setExpanded(true);
      }

      adapter.addItem(spineItem);

      // Position -1 hides the row number in NdEpubChapterView.
      spineItem.setPosition(-1);

      // The selection is kept relative to the page's first TOC entry.
      if (index - 1 == chapterIndex) {
        selectedIndex = index - 1 - startIndex;
      }
    }

    // Appends the nested entries that follow the page's last top-level entry. It stops at the next
    // top-level entry, which is not added here and is left for the next page.
    for (;;) {
      index++;
      if (index > chapterTree.getTocItems().size()) {
        break;
      }

      SpineItem spineItem = chapterTree.getTocItems().get(index - 1);
      if (spineItem.getDepth() > 1) {
        adapter.addItem(spineItem);
        spineItem.setPosition(-1);

        if (index - 1 == chapterIndex) {
          selectedIndex = index - 1 - startIndex;
        }
      }
      if (spineItem.getDepth() <= 1) {
        break;
      }
    }
    // Only entries from the first loop count as visible; the trailing nested entries are left out.
    adapter.setVisibleCount(itemCount);
    selectedIndex = adapter.resolveSelectedIndex(selectedIndex);
    directoryList.setAdapter(adapter);
    // jumpIn scrolls the list to the highlighted row and focuses it.
    if (jumpIn) {
      directoryList.setSelection(selectedIndex);
      directoryList.requestFocus();
    }
  }

  /**
   * Total shown is topLevelCount / LARGE_CHUNK_SIZE rounded up, as in goToPage.
   */
  void loadPage(int page) {
    if (topLevelCount % LARGE_CHUNK_SIZE == 0) {
      setPageInfo(page, topLevelCount / LARGE_CHUNK_SIZE);
    } else {
      setPageInfo(page, topLevelCount / LARGE_CHUNK_SIZE + 1);
    }
  }

  @Override
  protected void initListPanel() {
    super.initListPanel();
  }

  @Override
  protected void loadContents() {
    super.loadContents();
    showWaiting(false, 0);
    TaskExecutor.execute(new EpubBuyInfoLoader(this));
  }

  Handler handler = new EpubLoadHandler(this);

  /**
   * Can be called from any thread, since it posts the hiding of the waiting view to the UI thread.
   */
  final void createTouchListener() {
    runOnUiThread(new HideWaitingRunnable(this));
  }

  @Override
  protected boolean shouldInterceptBack() {
    return clearTabSelection();
  }

  @Override
  protected void onBackButtonClick() {
    clearTabSelection();
  }

  /**
   * Returns false after opening the confirmation dialog and true after finishing;
   * shouldInterceptBack passes that value on.
   */
  private boolean clearTabSelection() {
    Intent intent = getIntent();
    boolean isNewCreate = intent.getBooleanExtra("new_create_book", false);
    String fromWhere = intent.getStringExtra("from_where");
    if (isNewCreate && !TextUtils.equals(fromWhere, "from_reader")) {
      clearSecondaryTabSelection();
      return false;
    }
    finishWithResult();
    return true;
  }

  private void clearSecondaryTabSelection() {
    DialogBuilder dialogBuilder = new DialogBuilder(this);
    dialogBuilder.setTitle(R.string.a9);
    dialogBuilder.setMessage(R.string.a8);
    dialogBuilder.setPositiveButton(R.string.fj, new CloseClickListener(this));
    dialogBuilder.setNegativeButton(R.string.e3, new DeleteClickListener(this));
    dialogBuilder.create().show();
  }

  final void finishWithResult() {
    Intent intent = getIntent();
    // The result code is the intent's key_end_content_list extra, or 0 when it is absent.
    int result = intent.getIntExtra("key_end_content_list", 0);
    setResult(result);
    finish();
  }

  @Override
  protected void onPrevPage(View view) {
    super.onPrevPage(view);
    if (currentPage > 1) {
      --currentPage;
      loadPage(currentPage);
      buildChapterList(false);
    } else {
      // Going back from page 1 wraps to the last page, which is topLevelCount / LARGE_CHUNK_SIZE
      // rounded up.
      currentPage = topLevelCount / LARGE_CHUNK_SIZE;
      if (topLevelCount % LARGE_CHUNK_SIZE != 0) {
        ++currentPage;
      }
      loadPage(currentPage);
      buildChapterList(false);
    }
  }

  @Override
  protected void onNextPage(View view) {
    super.onNextPage(view);
    // Advances while the current page leaves entries uncovered, otherwise wraps to page 1. With
    // 250 entries and size 100, page 3 covers 300, so it wraps.
    if (currentPage * LARGE_CHUNK_SIZE < topLevelCount) {
      ++currentPage;
      loadPage(currentPage);
      buildChapterList(false);
    } else {
      currentPage = 1;
      loadPage(currentPage);
      buildChapterList(false);
    }
  }

  @Override
  protected void onTitleChanged(String title) {
    super.onTitleChanged(title);
    // An empty title is ignored; any other title is read as a page number by Integer.parseInt,
    // which throws on non-numeric text.
    if (!title.equals("")) {
      goToPage(Integer.parseInt(title));
    }
  }

  @Override
  protected void onDirectoryItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    super.onDirectoryItemClick(adapterView, view, position, id);
    adapter.resolveSelectedIndex(chapterOffsets.get(currentPage - 1) + adapter.getItemIndex(position));

    adapter.notifyDataSetChanged();

    // Starts from the page offset plus the adapter's item index. It then prefers the first spine
    // item whose src begins with the clicked entry's src; this is a prefix match, so the earliest
    // such spine entry wins.
    int spineIndex = chapterOffsets.get(currentPage - 1) + adapter.getItemIndex(position);
    for (int i = 0, size = chapterItems.size(); i < size; ++i) {
      if (chapterItems.get(i).getSrc().startsWith(((SpineItem) adapter.getItem(position)).getSrc())) {
        spineIndex = i;
        break;
      }
    }

    // The progress holds just the chosen chapter index; auto play is on only for a newly created
    // book.
    BookProgress progress = new HistoryData();
    progress.setChapterIndex(spineIndex);
    Intent intent = getIntent();
    boolean isNewCreate = intent.getBooleanExtra("new_create_book", false);
    new BookOpenBuilder(this).setFilePath(filePath)
        .setProgress(progress).setAutoPlay(isNewCreate)
        .buildOpener().startReading(new ReaderResultHandler(this));
  }

  @Override
  protected void onDirectoryItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    super.onDirectoryItemLongClick(adapterView, view, position, id);
  }

  @Override
  protected void onDirectoryScrollStateChanged(AbsListView absListView, int scrollState) {
    super.onDirectoryScrollStateChanged(absListView, scrollState);
  }

  @Override
  protected void refreshMenu() {
    super.refreshMenu();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected Bundle getStartExtras() {
    // Always type 1, with the book name taken from the filepath extra even when that extra is
    // empty. In that case getArgumentsBundle switches to type 0 and uses booknoteids instead.
    Bundle bundle = new Bundle();
    bundle.putInt("type", 1);
    bundle.putString("bookName", this.getIntent().getStringExtra("filepath"));
    bundle.putString("bookID", this.getIntent().getStringExtra("markBookId"));
    bundle.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
    bundle.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
    bundle.putString("chapterName", this.getIntent().getStringExtra("chapterName"));
    return bundle;
  }

  @Override
  protected Bundle getArgumentsBundle() {
    Bundle bundle = new Bundle();
    String fileName = this.getIntent().getStringExtra("filepath");
    String bookID = this.getIntent().getStringExtra("markBookId");
    String url = this.getIntent().getStringExtra("key_primeval_url");
    int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
    String chapterName = this.getIntent().getStringExtra("chapterName");
    if (!TextUtils.isEmpty(fileName)) {
      bundle.putInt("type", 1);
      bundle.putString("bookName", fileName);
      bundle.putString("bookID", bookID);
      bundle.putString("url", url);
      bundle.putInt("chapterIndex", chapterIndex);
      bundle.putString("chapterName", chapterName);
    } else {
      bundle.putInt("type", 0);
      bundle.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
    }
    return bundle;
  }
}
