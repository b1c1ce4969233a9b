/*
 * Menu callback that turns each reader menu action into calls on TextViewerActivity, usually after
 * sending a stats event. Read online, comment and share first ask GeneralChapterLoaderCompat
 * whether the book is off the shelf and show the notice instead. Several actions refuse with a
 * toast while a chapter is loading, while the panel is auto reading or while a ReadPanel page is
 * showing. The progress slider is fed from here: getJumpMax gives its range, getChapterName labels
 * positions and onLocalJumpClicked maps a slider value back to a chapter or a fraction.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netprotocol.BookPriceBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.setting.popupmenu.ReaderMenuCallback;
import com.baidu.shucheng.setting.popupmenu.ReaderSettingsPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ValueInputPopupMenu;
import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import cn.stats.agent.StatsAgent;

class ReaderMenuListener implements ReaderMenuCallback {

    final TextViewerActivity activity;

    ReaderMenuListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookPriceClicked() {
        // Only hides the menu; no purchase flow starts from this click.
        activity.hideMenu();
    }

    @Override
    public void onReadOnlineClicked() {
        // Checks run in this order: off-shelf, download availability, chapter loading. An EPUB
        // provider then opens buying through panelListener when it has price info and does nothing
        // without it, and other books go to readOnline.
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else if (!DownloadManager.isAvailable()) {
            ToastHelper.showShortResId(R.string.yq);
        } else if (activity.isLoadingChapter()) {
            ToastHelper.showShortResId(R.string.xr);
        } else if (activity.textPanel instanceof EpubChapterProvider) {
            BookPriceBean bookPriceBean = ((EpubChapterProvider) activity.textPanel).getPriceInfo();
            if (bookPriceBean != null) {
                activity.panelListener.onBuyBook(bookPriceBean);
            }
        } else {
            readOnline();
        }
    }

    @Override
    public void onAutoReadClicked() {
        StatsAgent.onEvent(activity, "reader_scroll");
        StatHelper.recordButtonClick(activity, "button", "autoread");
        // Auto reading cannot start during a chapter load or on a ReadPanel page.
        if (activity.isLoadingChapter() || activity.readPanel.getCurrentPage() instanceof ReadPanel) {
            ToastHelper.showShortResId(R.string.xq);
            return;
        }
        // The more menu is dismissed, but the field keeps its reference for later reuse.
        if (activity.moreMenu != null) {
            activity.moreMenu.dismiss();
        }
        activity.setKeepScreenOn(true);
        activity.resolveAdjacentFiles(true);
        activity.readPanel.clearAnchorPage();
        activity.readPanel.startAutoRead(SettingPrefs.getPageTurnStyle(), SettingPrefs.getRollSpeedDelay());
        ReadingTimer.getInstance().pause();
    }


    /**
     * Does nothing when the book has no id. Otherwise it builds an ndaction:readonline request
     * from the book-name URL and starts TROChapterActivity for result 1239 with the site, id,
     * name, original URL and current chapter index. Any exception, such as a failed parse or
     * decode, is printed, and the chapter screen is then not started.
     */
    private void readOnline() {
        if (!TextUtils.isEmpty(activity.getBookId())) {
            try {
                String bookName = activity.getReadingSource();
                NdActionRequest ndActionRequest = NdActionRequest.parse("ndaction:readonline("
                        + UrlBuilder.getBookNameUrl(
                        activity.getBookId(), bookName, activity.bookSource) + ")");
                Intent intent = new Intent(activity, TROChapterActivity.class);
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(activity.bookSource)) {
                    bundle.putString("siteid", activity.bookSource);
                }
                bundle.putString("bookid", activity.getBookId());
                // The raw name went into the URL builder; the bundle gets its UTF-8 URL-decoded
                // form.
                bundle.putString("bookname", URLDecoder.decode(bookName, "utf-8"));
                // The zone info URL wins when zone info exists; otherwise the URL of the request
                // parsed above is stored.
                bundle.putString("key_primeval_url", activity.zoneInfo != null ? activity.zoneInfo.getUrl() : ndActionRequest.getUrl());
                intent.putExtra("is_read_online", true);
                intent.putExtra("show_Content_Menu", true);
                intent.putExtra("buy_all_chapters", false);
                intent.putExtra("key_create_ndl", true);
                intent.putExtra("chapterIndex", activity.readPanel.getChapterIndex());
                intent.putExtras(bundle);
                intent.putExtra("from", "TextViewer");
                intent.putExtra("from_where", "from_reader");
                activity.startActivityForResult(intent, 1239);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onListenClicked() {
        StatsAgent.onEvent(activity, "reader_listen");
        StatHelper.recordButtonClick(activity, "button", "reading");
        // Listening is refused on a ReadPanel page.
        if (activity.readPanel.getCurrentPage() instanceof ReadPanel) {
            ToastHelper.showShortResId(R.string.xt);
            return;
        }

        // The shown flag is stored before the intro appears, so the intro comes up once; this
        // click then shows only the intro, and later clicks start TTS directly.
        if (!SettingPrefs.isTtsChangeNoteShown()) {
            SettingPrefs.markTtsChangeNoteShown();
            activity.showTtsIntro();
        } else {
            activity.startTts();
        }
    }

    @Override
    public void onBookmarkClicked() {
        StatsAgent.onEvent(activity, "reader_bookmark");
        activity.addBookmark();
    }

    @Override
    public void onCommentClicked() {
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else {
            StatsAgent.onEvent(activity, "reader_comment");
            TextViewerActivity.openComment(activity, activity.zoneInfo, activity.getBookId(), activity.bookSource);
        }
    }

    @Override
    public void onDismissed(boolean reload) {
        // Closes the setting menu and clears the pending load callback before reading resumes,
        // whatever reload holds.
        activity.closeSettingMenu();
        activity.pendingLoadCallback = null;
        activity.resumeReading();
    }

    @Override
    public void onSearchClicked() {
        StatsAgent.onEvent(activity, "reader_search");
        StatHelper.recordButtonClick(
                activity
                , "button"
                , "search"
        );
        activity.openSearch();
    }

    @Override
    public void onDeleteClicked() {
        // A non-empty path deletes the file through BookFileScanner, using the history DB, then
        // shows a long toast and notifies the activity. An empty path only shows a short error
        // toast.
        String path = activity.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            BookFileScanner.deleteBook(activity, activity.getBookId(), file, null, activity.historyDb);
            ToastHelper.showLongResId(R.string.ac);
            activity.onBookRemoved();
        } else {
            ToastHelper.showShortResId(R.string.ge);
        }
    }

    @Override
    public void onShareClicked() {
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else {
            // The share menu is built once and reused, with ReaderShareListener attached at
            // creation.
            if (activity.shareMenu == null) {
                activity.shareMenu = new SharePopupMenu2(activity, activity.dataLoader, activity.getBookId(), true);
                activity.shareMenu.setCallback(new ReaderShareListener(this));
            }
            activity.shareMenu.startShare();
        }
    }

    @Override
    public void onCatalogueClicked() {
        // The catalogue cannot open while a chapter is loading.
        if (activity.isLoadingChapter()) {
            ToastHelper.showShortResId(R.string.xr);
        } else {
            StatsAgent.onEvent(activity, "reader_list");
            StatHelper.recordButtonClick(
                    activity
                    , "button"
                    , "catalogue"
            );
            activity.openCatalogue();
        }
    }

    @Override
    public void onDayNightClicked() {
        StatsAgent.onEvent(activity, "reader_day_night");
        StatHelper.recordButtonClick(
                activity
                , "button"
                , "night"
        );
        // Night mode is toggled first, so the page refresh and the theme step that follow see the
        // new mode.
        activity.toggleNightMode();
        activity.refreshPageView();
        activity.applyNightTheme();
    }

    @Override
    public void onSettingClicked() {
        StatsAgent.onEvent(activity, "reader_setting");
        StatHelper.recordButtonClick(
                activity
                , "button"
                , "setting"
        );

        // The settings popup is built once; its listeners, the shared ReaderConfig and the
        // relayout-on-dismiss listener are attached only at creation.
        if (activity.settingsMenu == null) {
            activity.settingsMenu = new ReaderSettingsPopupMenu(activity, activity.zoneInfo);
            activity.settingsMenu.setListener(activity.settingListener);
            activity.settingsMenu.setConfig(ReaderConfig.getInstance());
            activity.settingsMenu.setOptionListener(activity.optionListener);
            activity.settingsMenu.setOnDismissListener(new ReaderSettingDismissListener(this));
        }
        activity.readPanel.cancelNoteSelecting();
        activity.settingsMenu.show();

        // After the popup shows, the page cache is refreshed unless there is no current page or
        // that page is fixed.
        if (activity.readPanel.getCurrentPage() != null
                && !activity.readPanel.getCurrentPage().isFixed) {
            activity.readPanel.refreshCache();
        }
    }

    @Override
    public void onPreviousChapterClicked() {
        // Chapter jumps are ignored while auto reading; a missing read panel counts as not auto
        // reading.
        if (activity.readPanel == null || !activity.readPanel.isAutoReading()) {
            StatsAgent.onEvent(activity, "reader_jump");
            activity.seekState.previous();
        }
    }

    @Override
    public void onNextChapterClicked() {
        if (activity.readPanel == null || !activity.readPanel.isAutoReading()) {
            StatsAgent.onEvent(activity, "reader_jump");
            activity.seekState.next();
        }
    }

    @Override
    public boolean onLocalJumpClicked(int popProgress) {
        // While auto reading, the jump is refused with a toast chosen by simple-text mode, the
        // more menu's slider is reset and false tells the caller nothing moved.
        if (activity.readPanel != null && activity.readPanel.isAutoReading()) {
            if (activity.isSimpleTextMode()) {
                ToastHelper.showShortResId(R.string.a13);
            } else {
                ToastHelper.showShortResId(R.string.a12);
            }
            if (activity.moreMenu != null) {
                activity.moreMenu.resetProgress();
            }
            return false;
        }
        StatsAgent.onEvent(activity, "reader_popupMenu_jumpChapter_drag");
        // Jumps happen only once pageReady is set by ReaderHandler. Online read or listen actions
        // load novel-zone chapter popProgress, EPUB loads chapter popProgress, and other files
        // seek to popProgress/10000, so 2500 goes to 0.25.
        if (activity.pageReady) {
            // The key_primeval_url extra must contain ndaction:readonline or ndaction:listenonline
            // for an online action to use the novel-zone loader.
            String payUrl = activity.getIntent().getStringExtra("key_primeval_url");
            if (activity.isOnlineAction()
                    && payUrl != null
                    && (payUrl.contains("ndaction:readonline") || payUrl.contains("ndaction:listenonline"))) {
                TextViewerActivity.loadNovelZoneChapter(activity, popProgress, true, false, 0, false, true, false);
            } else {
                if (activity.textPanel instanceof EpubChapterProvider) {
                    activity.loadEpubChapter(popProgress, false, 0, 0);
                } else {
                    activity.seekState.seekTo(popProgress / 10000.0f);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int getJumpMax() {
        // Slider maximum. Plain files use 10000 steps, matching the division in
        // onLocalJumpClicked. EPUB uses the chapter count.
        if (activity.catalogDb != null) {
            // A catalogue DB takes priority over the EPUB check. With a book id, the maximum comes
            // from the stored record count, called with 10000 as its second argument.
            String bookId = activity.getBookId();
            if (!TextUtils.isEmpty(bookId)) {
                return BookCatalogDb.readRecordNum(bookId, 10000);
            }
            return 10000;
        } else if (activity.textPanel instanceof EpubChapterProvider) {
            return activity.epubBook.getTocItems().size();
        } else {
            return 10000;
        }
    }

    @Override
    public void onLocalJumpOpened() {
        StatsAgent.onEvent(activity, "local_book_jump");
        // The jump popup is created once. It opens at the current progress as a percentage, so a
        // fraction of 0.375 shows 37.5, and ReaderBrightnessListener divides the entered value by
        // 100 again.
        if (activity.localJumpMenu == null) {
            activity.localJumpMenu = new ValueInputPopupMenu(activity, new ReaderBrightnessListener(this));
        }
        activity.localJumpMenu.showWithValue(activity.progressFraction * 100.0f);
    }

    @Override
    public void onBrightClicked() {
        StatsAgent.onEvent(activity, "reader_bright");
        StatHelper.recordButtonClick(
                activity
                , "button"
                , "bright"
        );
        activity.showBrightness();}

    @Override
    public String getChapterName(int chapterIndex) {
        // EPUB names come from the table of contents, and an index at or past its size gives an
        // empty string.
        if (activity.textPanel instanceof EpubChapterProvider) {
            List<String> names = activity.epubBook.getTocItems();
            return chapterIndex < names.size() ? names.get(chapterIndex) : "";
        }

        // A local book has no catalogue (no book id): the name is the one the reader shows.
        if (TextUtils.isEmpty(activity.getBookId())) {
            return activity.chapterName;
        }
        return BookCatalogDb.readChapterName(activity.getBookId(), chapterIndex);
    }

    @Override
    public String getBookPath() {
        // Returns the same reading source that readOnline uses as the book name.
        return activity.getReadingSource();
    }

}
