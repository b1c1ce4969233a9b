/*
 * Keeps a page gallery and a seek bar in step on the magazine screen. While the user drags, each
 * progress change moves the gallery selection and updates the page title. Releasing the bar on a
 * page other than the current one jumps to that page. GallerySelectListener sets bookmarkShown
 * before it moves the bar. The next progress change is then skipped, so a gallery-driven update is
 * not echoed back into the gallery.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class GallerySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MagazineActivity activity;
    final Gallery gallery;
    final SeekBar seekBar;

    GallerySeekBarListener(MagazineActivity activity, Gallery gallery, SeekBar seekBar) {
        this.activity = activity;
        this.gallery = gallery;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int n, boolean bl) {
        Logger.debug("seekbar select: " + n + (bl ? "true" : "false"));
        // bookmarkShown is consumed here: it is reset to false so that only one progress change is
        // skipped.
        if (!this.activity.bookmarkShown) {
            this.gallery.setSelection(this.seekBar.getProgress());
            ((TextView)this.activity.findViewById(R.id.gallery_page_title)).setText(this.activity.ndbBook.getPageTitle(this.seekBar.getProgress()));
        } else {
            this.activity.bookmarkShown = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.trace();
        // Detaching the gallery's selection listener for the drag stops gallery selection events
        // from writing back into the bar while it moves.
        this.gallery.setOnItemSelectedListener(null);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.trace();
        // A release on the page that is already current does nothing.
        if (seekBar.getProgress() != this.activity.ndbBook.currentIndex) {
            Logger.debug("jumpFromSeekbar");
            // The gallery is reselected only if it has drifted from the bar. Its selected view is
            // then marked and redrawn before the jump.
            if (this.gallery.getSelectedItemPosition() != seekBar.getProgress()) {
                Logger.debug("reSelection");
                this.gallery.setSelection(seekBar.getProgress());
            }
            this.gallery.getSelectedView().setSelected(true);
            this.gallery.getSelectedView().invalidate();
            this.activity.goToPage(seekBar.getProgress());
        }
    }
}
