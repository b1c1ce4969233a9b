/*
 * Positions and dismisses the reader's popups in answer to note-engine events. A finished
 * selection or a touched note opens the shared action popup, placed above the touch point if there
 * is room and below it otherwise. The handle and note-touch checks each dismiss one of three
 * popups (action, selection or option) and clear the activity's current note. They return true
 * only when a popup was actually showing, so the engine can tell whether the touch closed
 * something.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.Gravity;

import com.baidu.pandareader.engine.note.NoteListener;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.shucheng.setting.popupmenu.ReaderActionPopup;
import com.baidu.shucheng91.util.CommonUtils;

class NotePopupCallback implements NoteListener {

    final TextViewerActivity activity;

    NotePopupCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionMade(PageItem chapter, float ly, float ry) {
        // The action popup is created on first use and kept on the activity for later selections.
        if (activity.actionPopup == null) {
            activity.actionPopup = new ReaderActionPopup(activity, activity.actionListener);
        }
        boolean up = true;
        // Placement example at density 2: margin is 96 px and the 35 dp gap is 70 px, so a
        // selection top at ly=100 gives y=-66. Because that is negative, y becomes ry+120; with
        // ry=300 that is 420. A panel of height 1000 fits 420+96, so the popup goes below and up
        // becomes false. If it does not fit, y becomes half the panel height minus the margin and
        // up stays true.
        int margin = CommonUtils.dpToPxRounded(48.0F);
        float y = ly - margin - CommonUtils.dpToPxRounded(35.0F);
        if (y < 0) {
            y = ry + CommonUtils.dpToPxRounded(60.0F);
            if (y + margin > activity.readPanel.getHeight()) {
                y = activity.readPanel.getHeight() / 2 - margin;
            } else {
                up = false;
            }
        }
        activity.actionPopup.setSelectMode(up);
        activity.actionPopup.setChapter(chapter);
        activity.actionPopup.showAtLocation(activity.readPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) y);

    }

    @Override
    public boolean isStartHandleTouched() {
        // The start-handle check does the same as a selection reset: it dismisses the action popup
        // if it is showing.
        return onSelectionReset();
    }

    @Override
    public boolean onSelectionReset() {
        if (activity.actionPopup != null && activity.actionPopup.isShowing()) {
            activity.actionPopup.dismiss();
            activity.currentNote = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isEndHandleTouched() {
        if (activity.selectionPopup != null && activity.selectionPopup.isShowing()) {
            activity.selectionPopup.dismiss();
            activity.currentNote = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isNoteTouched() {
        if (activity.optionPopup != null && activity.optionPopup.isShowing()) {
            activity.optionPopup.dismiss();
            activity.currentNote = null;
            return true;
        }
        return false;
    }

    @Override
    public void onNoteTouchedAt(PageItem chapter, float ly) {
        if (activity.actionPopup == null) {
            activity.actionPopup = new ReaderActionPopup(activity, activity.actionListener);
        }
        boolean up = true;
        int margin = CommonUtils.dpToPxRounded(48.0F);
        // Same placement rule as a selection, but only around the touch point: 10 dp above, or 30
        // dp below when that would go off the top.
        float y = ly - margin - CommonUtils.dpToPxRounded(10.0F);
        if (y < 0) {
            y = ly + CommonUtils.dpToPxRounded(30.0F);
            if (y + margin > activity.readPanel.getHeight()) {
                y = activity.readPanel.getHeight() / 2 - margin;
            } else {
                up = false;
            }
        }
        // The direction and offset are passed to the popup before it is shown at the same y.
        activity.actionPopup.showWithOffset(up, (int) y);
        activity.actionPopup.setChapter(chapter);
        activity.actionPopup.showAtLocation(activity.readPanel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) y);
    }

    @Override
    public void onNoteTapped(PageItem chapter) {
        activity.showNoteDetail(chapter);
    }
}
