/*
 * Handles the actions from the note and selection popups in the text reader and applies them to
 * the activity's read panel and note storage. It lazily creates the activity's option popup and
 * then reuses it. It saves, edits or deletes notes through the activity and the reading-record
 * database. It also sends selected text out for sharing or web lookup. Most actions end by
 * cancelling note selection or redrawing the panel.
 */
package com.baidu.shucheng91.bookread.text;

import android.net.Uri;
import android.view.Gravity;

import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.shucheng.setting.popupmenu.OptionPopupWindow;
import com.baidu.shucheng.setting.popupmenu.ReaderActionListener;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class NoteActionCallback implements ReaderActionListener {

    final TextViewerActivity activity;

    NoteActionCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetMarkWithRange(PageItem chapter, boolean up, int offset) {
        // The menu is hidden first, so the option popup does not open over it.
        activity.hideMenu();
        // The popup is built once and kept on the activity, so later calls only update its
        // chapter, panel state and position.
        if (activity.optionPopup == null) {
            activity.optionPopup = new OptionPopupWindow(activity, new PageStyleSelectListener(this));
        }
        activity.optionPopup.setChapter(chapter);
        activity.optionPopup.setPanelState(up);
        activity.optionPopup.showAtLocation(activity.readPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
    }

    @Override
    public void onSetMark(PageItem chapter) {
        // The selection flag is cleared before saving, so the stored note and the note added to
        // the panel are not marked as selected.
        chapter.selected = false;
        activity.saveNote(chapter);
        activity.readPanel.cancelNoteSelecting();
        activity.readPanel.addNote(chapter);
        // A color of -1 means no cached page entry is touched; any other value is used as the
        // Integer key into notesByPage.
        if (chapter.color != -1) {
            activity.readPanel.getPageBitmapCreator().notesByPage.remove(Integer.valueOf(chapter.color));
        }
    }

    @Override
    public void onRemoveMark(PageItem chapter) {
        // The touched note is stored on the activity before the editor opens with request code
        // 8300.
        activity.currentNote = chapter;
        NoteShareActivity.start(activity, chapter, 8300);
        if (chapter.color != -1) {
            activity.readPanel.getPageBitmapCreator().notesByPage.remove(Integer.valueOf(chapter.color));
        }
    }

    @Override
    public void onLookUp(String selected, boolean close) {
        // Builds text of the form "book name：“selection” #label#" from the book name, the
        // selection and the resource string, and passes it to shareText.
        String content = activity.getBookName() + "：“" + selected + "” #"
                + activity.getString(R.string.aw) + "#";
        if (close) {
            activity.readPanel.cancelNoteSelecting();
            activity.readPanel.invalidate();
        }
        activity.shareText(content);
    }

    @Override
    public void onShareText(String selected, boolean close) {
        // The selection is URL-encoded into the query of a web page that opens in a web view.
        String url = "http://baidu.mobi/s?from=1429b&word=" + Uri.encode(selected);
        CommWebViewActivity.startWithButton(activity, url, "");
        if (close) {
            activity.readPanel.cancelNoteSelecting();
            activity.readPanel.invalidate();
        }
    }

    @Override
    public void onDelete(PageItem chapter) {
        ReadingRecordDatabase database = new ReadingRecordDatabase();
        database.openDatabase();
        // The note row is found by the page offset of its bookmark. Any exception is logged, and
        // the database is closed in finally either way.
        try {
            database.deleteNoteById(chapter.bookmark.getPageOffset());
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            database.closeDatabase();
        }
        // The note is removed from the panel and the panel redrawn even if the database delete
        // threw.
        activity.readPanel.removeNote(chapter);
        activity.readPanel.invalidate();
    }
}
