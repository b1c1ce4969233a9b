/*
 * Applies a color chosen in the note option popup. The color is stored on the page's bookmark and
 * saved as the default note color. The note is then redrawn and the popup closed.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.pandareader.engine.note.NoteSelector;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.shucheng.setting.popupmenu.OptionSelectListener;
import com.baidu.shucheng91.setting.SettingPrefs;

class PageStyleSelectListener implements OptionSelectListener {

    final NoteActionCallback owner;

    PageStyleSelectListener(NoteActionCallback callback) {
        owner = callback;
    }

    @Override
    public void onOptionSelected(PageItem page, int color) {
        // The raw color goes through setSpeed. lineIndex gets the value that NoteSelector derives
        // from the same color.
        page.bookmark.setSpeed(color);
        page.lineIndex = NoteSelector.getHighlightColor(color);
        // The bookmark is saved before the panel redraws the note.
        TextViewerActivity.updateBookmark(owner.activity, page.bookmark);
        SettingPrefs.setDefaultNoteColor(color);
        owner.activity.readPanel.updateNote(page);
        owner.activity.readPanel.invalidate();
        owner.activity.optionPopup.dismiss();
    }
}
